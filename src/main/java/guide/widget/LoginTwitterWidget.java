/*
 * Builds a vertical social tile from JSON "text" and "channel" fields, shows the twitter square
 * image on it, and starts a twitter login when it is clicked. The constructor parses the data and
 * inflates image_text_vertical_social; load_data_to_widget_view passes the channel, a null image
 * URL, the title and the loader to Channel.load_data_view, then wires the click and the image.
 * load_to_container adds the tile to a parent.
 */
package guide.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import model.Channel;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class LoginTwitterWidget implements Widget {

    private final String TAG = "LoginWidget";

    /**
     * Never assigned, so the image URL passed to Channel.load_data_view is always null.
     */
    private String channelImage = null;
    private Channel channelData;
    private String widgetTitle = null;
    private RelativeLayout widgetView;
    private ImageLoader volleyImageLoader;

    public LoginTwitterWidget (JSONObject data, LayoutInflater inflater, ImageLoader volleyImageLoader) throws JSONException {
        Utils.log(TAG, "new Widget LoginWidget");

        this.volleyImageLoader = volleyImageLoader;

        widgetTitle = data.getString("text");

        // A missing "channel" object throws JSONException before the view is inflated, so no tile
        // exists for such data.
        JSONObject jsonChannel = data.getJSONObject("channel");
        channelData = new Channel(jsonChannel);

        widgetView = (RelativeLayout) inflater.inflate(R.layout.image_text_vertical_social, null);
    }

    /**
     * {@inheritDoc}
     */
    public void load_data_to_widget_view() {
        channelData.load_data_view(widgetView, channelImage, widgetTitle, volleyImageLoader);
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is the whole tile, and its channel details are what the login
                // receives, with false as the second argument.
                SteviePlayer.twitterLogin(Utils.get_channel_details(view), false);
            }
        });
        ((ImageView)widgetView.findViewById(R.id.image_view_r)).setImageResource(R.drawable.square_channel_twitter);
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
