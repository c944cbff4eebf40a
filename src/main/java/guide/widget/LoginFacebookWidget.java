/*
 * Builds a vertical social tile from JSON "text" and "channel" fields and shows the facebook
 * square image on it. The constructor parses the data and inflates image_text_vertical_social;
 * load_data_to_widget_view hands the channel, title and image loader to Channel.load_data_view,
 * attaches a click listener, and then sets the image_view_r picture. load_to_container adds the
 * tile to a parent.
 */
package guide.widget;

import android.util.Log;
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

import utils.Utils;

public class LoginFacebookWidget implements Widget {

    private final String TAG = "LoginWidget";

    /**
     * Never assigned, so Channel.load_data_view always receives null as the image URL.
     */
    private String channelImage = null;
    private Channel channelData;
    private String widgetTitle = null;
    private RelativeLayout widgetView;
    private ImageLoader volleyImageLoader;

    public LoginFacebookWidget (JSONObject data, LayoutInflater inflater, ImageLoader volleyImageLoader) throws JSONException {
        Utils.log(TAG, "new Widget LoginWidget");

        this.volleyImageLoader = volleyImageLoader;

        // getString and getJSONObject throw JSONException when "text" or "channel" is missing, so
        // construction fails before any view is inflated.
        widgetTitle = data.getString("text");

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
                Log.d("LoginFacebookWidget!", "FUCKING BUTTON");
            }
        });
        ((ImageView)widgetView.findViewById(R.id.image_view_r)).setImageResource(R.drawable.square_channel_facebook);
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
