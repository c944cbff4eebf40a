/*
 * Builds a titled, horizontally scrolling row of channel tiles from a JSON object holding a
 * "title" string and a "channels" array. The constructor inflates the carousel layout once and
 * turns each array entry into a Channel, in array order. load_data_to_widget_view then clears the
 * row and inflates one tile per channel, so it can be called again without leaving old tiles
 * behind. load_to_container attaches the single widget view to a parent, and a login view can be
 * appended after the channel tiles. The isTopChannel flag chooses one tile layout for every tile
 * in the row.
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

public class CarouselWidget implements Widget {

    private final String TAG = "CarouselWidget";

    /**
     * Filled once by the constructor; load_data_to_widget_view reads it but never changes it.
     */
    private ArrayList<Channel> channelsData;
    private String widgetTitle = null;
    private RelativeLayout widgetView;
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

    /**
     * When true, every tile uses the image_text_up layout, otherwise image_text.
     */
    private Boolean isTopChannel;

    public CarouselWidget(JSONObject data,
                          LayoutInflater inflater,
                          SteviePlayer steviePlayer,
                          ImageLoader volleyImageLoader,
                          Boolean isTopChannel) throws JSONException {
        Utils.log(TAG, "new Widget CarouselWidget");
        this.steviePlayer = steviePlayer;
        this.inflater = inflater;
        this.volleyImageLoader = volleyImageLoader;
        this.isTopChannel = isTopChannel;

        // Inflated with no parent, so it is not attached to any view group until load_to_container
        // adds it.
        widgetView = (RelativeLayout) inflater.inflate(R.layout.carousel_widget, null);
        // getString and getJSONArray throw JSONException when a key is missing, which aborts
        // construction; an empty "channels" array gives an empty list and later an empty row.
        widgetTitle = data.getString("title");
        JSONArray jsonDataChannelsRresponse = data.getJSONArray("channels");

        int numberOfChannels = jsonDataChannelsRresponse.length();
        channelsData = new ArrayList<Channel>();
        for (int k = 0; k < numberOfChannels; k++) {
            channelsData.add(new Channel(jsonDataChannelsRresponse.getJSONObject(k)));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void load_data_to_widget_view() {

        TextView widgetTitleView = (TextView) widgetView.findViewById(R.id.widget_title);
        HorizontalScrollView carouselScrollView = (HorizontalScrollView) widgetView.findViewById(R.id.channels_scroll_view);
        LinearLayout channelsView = (LinearLayout) carouselScrollView.findViewById(R.id.channels);
        // When focus lands on the row itself it is passed on to the first tile, so key navigation
        // selects a channel; with no tiles the row keeps focus.
        channelsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus){
                if (hasFocus) {
                    View firstChild = ((LinearLayout) v).getChildAt(0);
                    if (firstChild != null)
                        firstChild.requestFocus();
                }
            }
        });

        // An empty title hides the title view instead of leaving a blank line.
        if (widgetTitle.isEmpty()) widgetTitleView.setVisibility(View.GONE);
        else widgetTitleView.setText(widgetTitle);
        // Clearing first makes repeated calls rebuild the row instead of duplicating tiles; it
        // also removes any login view appended earlier by
        // add_login_widget_to_the_end_of_the_carosel.
        channelsView.removeAllViews();

        // Tile size in pixels from the screen_guide_channel dimension; the same square params
        // object is reused for every tile.
        int channelImageSizeIndp = steviePlayer.getResources().getDimensionPixelSize(R.dimen.screen_guide_channel);
        LinearLayout.LayoutParams recentChannelsParams = new LinearLayout.LayoutParams(channelImageSizeIndp, channelImageSizeIndp);
        int numberOfChannels = channelsData.size();

        for (int i = 0; i < numberOfChannels; i++) {
            RelativeLayout channelImageTextView;

            if (isTopChannel) channelImageTextView = (RelativeLayout) inflater.inflate(R.layout.image_text_up, null);
            else channelImageTextView = (RelativeLayout) inflater.inflate(R.layout.image_text, null);

            // Each tile receives the channel's own image URL and a null title.
            channelsData.get(i).load_data_view(channelImageTextView,
                                               channelsData.get(i).channelImage,
                                               null,
                                               volleyImageLoader);

            channelsView.addView(channelImageTextView, recentChannelsParams);
        }
        // Resets the horizontal scroll to the start while keeping the current vertical offset.
        carouselScrollView.scrollTo(0, carouselScrollView.getScrollY());
    }

    /**
     * {@inheritDoc}
     */
    public void load_to_container(View container) {
        ((ViewGroup)container).addView(widgetView);
    }

    /**
     * {@inheritDoc}
     */
    public void load_to_container(View container, LinearLayout.LayoutParams channelParams) {
        ((ViewGroup)container).addView(widgetView,channelParams);
    }

    /**
     * <p>
     *     Adds the given login widget view at the end of the carousel channels
     * </p>
     * @param loginWidgetView the login widget view to append
     */
    public void add_login_widget_to_the_end_of_the_carosel(View loginWidgetView) {
        ((LinearLayout)widgetView.findViewById(R.id.channels)).addView(loginWidgetView);
    }

    /**
     * {@inheritDoc}
     */
    public void hide() {
    }
}
