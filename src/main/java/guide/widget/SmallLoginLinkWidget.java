/*
 * Shows a tappable text widget whose text and colors come from the constructor's JSON. A tap
 * either starts a Twitter login or opens the JSON's link in a web view. The constructor only
 * stores the data and inflates the layout. load_data_to_widget_view fills the view and wires the
 * click, and a load_to_container call then adds it to a parent. The type from set_type picks the
 * tap action, so for the facebook type to be hidden at load it must be set before
 * load_data_to_widget_view.
 */
package guide.widget;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import org.json.JSONObject;

import stevie.SteviePlayer;

import ui_elements.StevieWebView;

import utils.Utils;

public class SmallLoginLinkWidget implements Widget {

	public RelativeLayout widgetView;
	private JSONObject widgeData;
	/**
	 * Null until set_type is called; null matches neither login type, so taps fall through to
	 * opening the link.
	 */
	private String type;

	public SmallLoginLinkWidget(JSONObject widgetData, LayoutInflater inflater,
			SteviePlayer steviePlayer, ImageLoader volleyImageLoader,
			Boolean isTopChannel) {
		SmallLoginLinkWidget.this.widgeData = widgetData;
		this.widgetView = (RelativeLayout) inflater.inflate(
				R.layout.small_widget, null);
	}

	@Override
	public void load_data_to_widget_view() {
		String text = widgeData.optString("text");
		String textColor = widgeData.optString("color");
		String textColorBackground = widgeData.optString("background-color");
		TextView widgeTextView = (TextView) widgetView
				.findViewById(R.id.widget_text);
		widgeTextView.setText(text);
		// Color.parseColor throws IllegalArgumentException when a value is missing or not a color
		// string, so both color keys must hold valid colors.
		widgeTextView.setBackgroundColor(Color.parseColor(textColorBackground));
		widgeTextView.setTextColor(Color.parseColor(textColor));

		final View smallLoginWidget = widgetView
				.findViewById(R.id.small_login_widget);
		if (type != null && type.compareTo("login_facebook") == 0) {
			smallLoginWidget.setVisibility(View.GONE);
		}
		smallLoginWidget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("SmallLoginLinkWidger!", "FUCKING BUTTON");
				if (type != null && type.compareTo("login_facebook") == 0) {
					smallLoginWidget.setVisibility(View.GONE);
				}
				if (type != null && type.compareTo("login_twitter") == 0) {
					SteviePlayer.twitterLogin(null, true);
				} else {
					String link = widgeData.optString("link");
					if (!Utils.is_null(link))
						StevieWebView.show_web_view(link, true);
				}

			}
		});

	}

	@Override
	public void load_to_container(View container) {
		((ViewGroup) container).addView(widgetView);
	}

	@Override
	public void load_to_container(View container, LinearLayout.LayoutParams channelParams) {

		((ViewGroup) container).addView(widgetView, channelParams);
	}

	@Override
	public void hide() {
	}

	public void set_type(String widgetType) {
		type = widgetType;
	}

}
