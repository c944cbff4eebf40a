/*
 * Parses a channel from JSON into public fields and fills a widget view from them. The view gets
 * tags for code, name, loading-slide colors and extra details, plus a click handler, a caption and
 * an image. Parsing stops at the first required key that is missing, and every field after it
 * stays null.
 */
package model;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import guide.GuideScreen;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

import volley_utils.StevieImageView;

public class Channel {

	private String TAG = this.getClass().getName();
	public static final String DEFAULT_WAITING_BACKGROUND_COLOR = "#000000";
	public static final String DEFAULT_LOADING_SLIDE_COLOR = "#E9C394";

	public String code = null;
	public String name = null;
	public String channelImage = null;
	public ProgramStyle style;
	public String contentStatus = null;
	public String extraDetails = null;
	public String loading_slide_color = null;
	public String loading_slide_background_color = null;
	public String longMessage;
	public String shortMessage;
	public String url = null;
	public String landingPageUrl = null;

	public Channel() {
	}

	public Channel(JSONObject jsonChannel) {
		// A null object yields a Channel whose fields all stay null, the same as the no-argument
		// constructor.
		if (jsonChannel != null) {
			try {
				code = jsonChannel.getString("code");

				JSONObject jsonChannelStyle = jsonChannel.getJSONObject("style");
				name = jsonChannelStyle.getString("name");
				channelImage = jsonChannelStyle.optString("guide_image");

				// An empty guide_image falls back to style.webclient.vodIcon.
				if (channelImage.compareTo("") == 0) {
					channelImage = jsonChannel.optJSONObject("style")
							.optJSONObject("webclient").optString("vodIcon");
				}

				extraDetails = jsonChannel.getString("extra_details");
				// When Utils.is_null flags the value, extra details become the text of an empty
				// JSON object, so readers still get JSON text.
				if (Utils.is_null(extraDetails)) {
					extraDetails = "{}";
				}

				loading_slide_color = jsonChannelStyle
						.optString("loading_slide_color");
				loading_slide_background_color = jsonChannelStyle
						.optString("loading_slide_background_color");

				url = jsonChannel.optString("url");
				landingPageUrl = jsonChannel.getString("landing_page_url");
			} catch (JSONException e) {
				Log.e(TAG, "Channel JSONException" + e.getMessage());
			}
		}
	}

	/**
	 * Uses the channelImage argument, not the field of the same name, and loads the image only
	 * when that argument is non-null.
	 */
	public void load_data_view(RelativeLayout widgetView, String channelImage,
			String widgeTitle, ImageLoader volleyImageLoader) {
		widgetView.setVisibility(View.VISIBLE);
		// Channel details travel with the view as tags; both R.id.CHANNEL_MANE and
		// R.id.LOADING_SLIDE_NAME hold the channel name.
		widgetView.setTag(R.id.CHANNEL_CODE, code);
		widgetView.setTag(R.id.CHANNEL_MANE, name);
		widgetView.setTag(R.id.LOADING_SLIDE_NAME, name);
		widgetView.setTag(R.id.LOADING_SLIDE_COLOR, loading_slide_color);
		widgetView.setTag(R.id.LOADING_SLIDE_BACKGROUND_COLOR,
				loading_slide_background_color);
		widgetView.setTag(R.id.EXTRA_DETAILS, extraDetails);
		widgetView.setFocusable(true);
		// Without a registered GuideScreen callback, taps only log an error.
		if (GuideScreen.get_on_channel_selected_callback() != null) {
			widgetView.setOnClickListener(GuideScreen
					.get_on_channel_selected_callback());
		} else {
			widgetView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.logE(TAG, "GuideScreen.onChannelSelected not set !!!");
				}
			});
		}

		// set caption
		String caption = Utils.is_null(widgeTitle) ? name : widgeTitle;
		((TextView) widgetView.findViewById(R.id.image_view_text)).setText(caption);

		// load image view
		if (channelImage != null) {
			StevieImageView image_view = (StevieImageView) widgetView
					.findViewById(R.id.image_view);
			image_view.cancelDetachedFromWindow();
			image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image_view.setImageUrl(channelImage, volleyImageLoader);

		}
	}
}
