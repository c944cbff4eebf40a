/*
 * Builds a channel tile from JSON "text", "image" and "channel" fields in one of two layouts. For
 * a top channel it uses image_text_big and shows its add_twitter_button. It copies the channel's
 * code, name, loading slide colors and extra details onto that button as view tags, and a click on
 * the button starts a twitter login from them. Otherwise it uses image_text with no button.
 * load_data_to_widget_view passes the image URL and title to Channel.load_data_view, and
 * load_to_container adds the tile to a parent.
 */
package guide.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import model.Channel;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class LoginWidget implements Widget {

    private final String TAG = "LoginWidget";

    private String channelImage;
    private Channel channelData;
    private String widgetTitle = null;
    private RelativeLayout widgetView;
    private ImageLoader volleyImageLoader;


    public LoginWidget (JSONObject data, LayoutInflater inflater, ImageLoader volleyImageLoader, Boolean isTopChannel) throws JSONException {

        Utils.log(TAG, "new Widget LoginWidget");

        this.volleyImageLoader = volleyImageLoader;

        widgetTitle = data.getString("text");
        // Unlike the social login tiles, this one requires an "image" key; getString throws
        // JSONException when it is missing.
        channelImage = data.getString("image");

        JSONObject jsonChannel = data.getJSONObject("channel");
        channelData = new Channel(jsonChannel);

        if (isTopChannel) {
            widgetView = (RelativeLayout) inflater.inflate(R.layout.image_text_big, null);
            // The big layout must contain add_twitter_button, otherwise the next line throws a
            // NullPointerException.
            View twitterButton = widgetView.findViewById(R.id.add_twitter_button);

            twitterButton.setVisibility(View.VISIBLE);
            // The channel name is stored under two keys, CHANNEL_MANE and LOADING_SLIDE_NAME.
            twitterButton.setTag(R.id.CHANNEL_CODE, channelData.code);
            twitterButton.setTag(R.id.CHANNEL_MANE, channelData.name);
            twitterButton.setTag(R.id.LOADING_SLIDE_NAME, channelData.name);
            twitterButton.setTag(R.id.LOADING_SLIDE_COLOR, channelData.loading_slide_color);
            twitterButton.setTag(R.id.LOADING_SLIDE_BACKGROUND_COLOR, channelData.loading_slide_background_color);
            twitterButton.setTag(R.id.EXTRA_DETAILS, channelData.extraDetails);
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view handed to the listener is the button itself, which carries the tags
                    // set above.
                    SteviePlayer.twitterLogin(Utils.get_channel_details(view), false);
                }
            });
        } else
            widgetView = (RelativeLayout) inflater.inflate(R.layout.image_text, null);
    }

    /**
     * {@inheritDoc}
     */
    public void load_data_to_widget_view() {
        channelData.load_data_view(widgetView,
                                   channelImage,
                                   widgetTitle,
                                   volleyImageLoader);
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
        ((ViewGroup)container).addView(widgetView, channelParams);
    }

    /**
     * {@inheritDoc}
     */
    public void hide() {
    }
}
