/*
 * Shows a titled, horizontally scrolling row of channel tiles whose channel list can be replaced
 * after the row has been placed on screen. The constructor inflates the carousel layout and, when
 * data is given, parses its "title" and "channels". load_to_container hides the view while there
 * are no channels yet, and set_recent_channels later reparses a new array and rebuilds the row.
 * Each rebuild with at least one channel registers this instance as
 * SteviePlayer.guideScreen.reccentWidget and makes the view visible again if the one-argument
 * load_to_container had already placed it.
 */
package guide.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import java.util.ArrayList;

import model.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class ReccentCaruselWidget implements Widget {

    private final String TAG = "ReccentCaruselWidget";

    /**
     * Stays null when the constructor gets null data, until set_recent_channels fills it.
     */
    private ArrayList<Channel> channelsData = null;
    private String widgetTitle = null;
    /**
     * Set only by the one-argument load_to_container; lets a later rebuild reveal a view that was
     * hidden for lack of data.
     */
    private Boolean isViewOnScreen = false;

    private RelativeLayout widgetView;
    private ViewGroup container;

    /**
     * A reference to the {@link SteviePlayer} Main Activity
     */
    private SteviePlayer steviePlayer;
    /**
     * {@link #inflater} is used to inflate views, It is used alot
     */
    private LayoutInflater inflater;
    /**
     * The {@link #volleyImageLoader} instatance for getting web pictures
     */
    private ImageLoader volleyImageLoader;

    private Boolean isTopChannel;

    public ReccentCaruselWidget(JSONObject data,
                                LayoutInflater inflater,
                                SteviePlayer steviePlayer,
                                ImageLoader volleyImageLoader,
                                Boolean isTopChannel) throws JSONException {
        Utils.log(TAG, "new Widget ReccentCaruselWidget");

        this.steviePlayer = steviePlayer;
        this.inflater = inflater;
        this.volleyImageLoader = volleyImageLoader;
        this.isTopChannel = isTopChannel;

        widgetView = (RelativeLayout) inflater.inflate(R.layout.carousel_widget, null);

        // Null data is allowed and leaves both the title and the channel list null.
        if (data != null) {
            widgetTitle = data.getString("title");
            JSONArray jsonDataChannelsRresponse = data.getJSONArray("channels");
            parse_channels(jsonDataChannelsRresponse);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void load_data_to_widget_view() {

        // Requires channelsData to be set, which with null constructor data happens only through
        // set_recent_channels; an empty list returns early and leaves the old tiles and title as
        // they were.
        int numberOfChannels = channelsData.size(); // to check if we have channels to show
        if (numberOfChannels == 0) return;

        TextView widgetTitleView = (TextView) widgetView.findViewById(R.id.widget_title);
        HorizontalScrollView carouselScrollView = (HorizontalScrollView) widgetView.findViewById(R.id.channels_scroll_view);
        LinearLayout channelsView = (LinearLayout) carouselScrollView.findViewById(R.id.channels);

        // The null check covers construction with null data, where no title is ever set;
        // set_recent_channels does not change the title.
        if (widgetTitle == null || widgetTitle.isEmpty())  widgetTitleView.setVisibility(View.GONE);
        else                        widgetTitleView.setText(widgetTitle);
        // Rebuilding from scratch on every call keeps set_recent_channels from stacking tiles.
        channelsView.removeAllViews();

        int channelImageSizeIndp = steviePlayer.getResources().getDimensionPixelSize(R.dimen.screen_guide_channel);
        LinearLayout.LayoutParams recentChannelsParams = new LinearLayout.LayoutParams(channelImageSizeIndp, channelImageSizeIndp);

        for (int i = 0; i < numberOfChannels; i++) {
            RelativeLayout channelImageTextView;

            if (isTopChannel) channelImageTextView = (RelativeLayout) inflater.inflate(R.layout.image_text_up, null);
            else channelImageTextView = (RelativeLayout) inflater.inflate(R.layout.image_text, null);

            channelsData.get(i).load_data_view(channelImageTextView,
                                               channelsData.get(i).channelImage,
                                               null,
                                               volleyImageLoader);

            channelsView.addView(channelImageTextView, recentChannelsParams);
        }

        carouselScrollView.scrollTo(0, carouselScrollView.getScrollY());

        // Registers this instance after each non-empty rebuild, through the static guideScreen
        // field of SteviePlayer.
        SteviePlayer.guideScreen.reccentWidget = this;

        // Undoes the GONE set by load_to_container: placed with no data it is hidden, then
        // set_recent_channels with 3 channels builds 3 tiles and shows it.
        if (isViewOnScreen)             widgetView.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    public void load_to_container(View container) {

        this.container = (ViewGroup)container;

        // The view is still added, only hidden, so it already holds its place in the container.
        if (channelsData == null || channelsData.isEmpty()) {
            Utils.log(TAG, "There is no data to load");
            widgetView.setVisibility(View.GONE);
        }

        isViewOnScreen = true;

        ((ViewGroup)container).addView(widgetView);
    }

    /**
     * {@inheritDoc}
     */
    public void load_to_container(View container, LinearLayout.LayoutParams channelParams) {
        ((ViewGroup)container).addView(widgetView, channelParams);
    }

    /**
     * <p>
     *     Replaces the recent channels and reloads the widget view
     * </p>
     * @param jsonDataChannelsRresponse the recent channels as a JSON array
     */
    public void set_recent_channels(JSONArray jsonDataChannelsRresponse) {
        // A JSONException is printed and the row is not rebuilt; channelsData keeps the entries
        // parsed before the bad one, since parse_channels replaces the list before filling it.
        try {
            parse_channels(jsonDataChannelsRresponse);
            load_data_to_widget_view();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse_channels(JSONArray jsonDataChannelsRresponse) throws JSONException {
        int numberOfChannels = jsonDataChannelsRresponse.length();
        // A new list is made on every call, so earlier channels are dropped, not merged.
        channelsData = new ArrayList<Channel>();

        for (int k = 0; k < numberOfChannels; k++) {
            channelsData.add(new Channel(jsonDataChannelsRresponse.getJSONObject(k)));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void hide() {
    }


}
