/*
 * Drives a full-screen loading slide found in the activity layout. init looks up the container and
 * its two progress views, show and show_cast make it visible with channel-specific or default text
 * and colors, and hide records a new player state before removing it. The two progress views
 * alternate, so each show variant leaves exactly one of them visible.
 */
package ui_elements;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stevie.R;

import java.util.HashMap;

import model.PlayerState;

import stevie.SteviePlayer;

import utils.Utils;

public class LoadingSlide {
	private static String TAG = "LoadingSlide";
	
	static RelativeLayout loadingSlideView = null;
	static View loadingSlideProgress = null;
	static View loadingSlideCastProgress = null;
	
	public static void init(SteviePlayer activity) {
		loadingSlideView = (RelativeLayout) activity.findViewById(R.id.big_loading_slide_container);
		// Passing null still makes the view clickable, so taps on the slide are taken by it
		// instead of reaching views behind it.
		loadingSlideView.setOnClickListener(null);
		loadingSlideProgress = loadingSlideView.findViewById(R.id.loading_slide_progress);
		loadingSlideCastProgress = loadingSlideView.findViewById(R.id.loading_slide_cast_progress);
	}

	@SuppressWarnings("deprecation")
	public static void show(HashMap<Integer, String> channelDetailsWEXtra) {
		loadingSlideCastProgress.setVisibility(View.INVISIBLE);
		loadingSlideProgress.setVisibility(View.VISIBLE);
		// Only the background color is checked; once it is present, LOADING_SLIDE_COLOR must also
		// hold a string Color.parseColor accepts, such as #E9C394, or parsing throws.
		if (channelDetailsWEXtra != null && !Utils.is_null(channelDetailsWEXtra.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR))) {
			Utils.log(TAG, "LOADING_SLIDE_BACKGROUND_COLOR = " + channelDetailsWEXtra.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR));
			loadingSlideView.setBackgroundColor(Color.parseColor(channelDetailsWEXtra.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR)));
			((TextView) loadingSlideView.findViewById(R.id.coming_up_next)).setText("Coming up");
			((TextView) loadingSlideView.findViewById(R.id.loading_slide_text)).setText(channelDetailsWEXtra.get(R.id.LOADING_SLIDE_NAME));
			((TextView) loadingSlideView.findViewById(R.id.loading_slide_text)).setTextColor(Color.parseColor(channelDetailsWEXtra.get(R.id.LOADING_SLIDE_COLOR)));
			((TextView) loadingSlideView.findViewById(R.id.coming_up_next)).setTextColor(Color.parseColor(channelDetailsWEXtra.get(R.id.LOADING_SLIDE_COLOR)));

		} else {
			// Without channel details the slide falls back to black with a generic wait message
			// and an empty heading.
			loadingSlideView.setBackgroundColor(Color.parseColor("#000000"));
			((TextView) loadingSlideView.findViewById(R.id.coming_up_next)).setText("");
			((TextView) loadingSlideView.findViewById(R.id.loading_slide_text)).setText("Please Wait...");
			((TextView) loadingSlideView.findViewById(R.id.loading_slide_text)).setTextColor(Color.parseColor("#E9C394"));
			((TextView) loadingSlideView.findViewById(R.id.coming_up_next)).setTextColor(Color.parseColor("#E9C394"));
		}
		loadingSlideView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used for cast connections: the cast spinner replaces the normal one and the receiver name
	 * shows in white on black.
	 */
	public static void show_cast(String castName) {
		loadingSlideCastProgress.setVisibility(View.VISIBLE);
		loadingSlideProgress.setVisibility(View.INVISIBLE);
		loadingSlideView.setBackgroundColor(Color.parseColor("#000000"));
		((TextView) loadingSlideView.findViewById(R.id.coming_up_next)).setText("Connecting to");
		((TextView) loadingSlideView.findViewById(R.id.loading_slide_text)).setText(castName);
		((TextView) loadingSlideView.findViewById(R.id.loading_slide_text)).setTextColor(Color.WHITE);
		((TextView) loadingSlideView.findViewById(R.id.coming_up_next)).setTextColor(Color.WHITE);
		loadingSlideView.setVisibility(View.VISIBLE);
	}

	/**
	 * Callers choose the state the player enters as the slide closes; Search passes
	 * PlayerState.SEARCH here.
	 */
	public static void hide(int newState) {
		PlayerState.set_current_player_state(newState);
		
		loadingSlideView.setVisibility(View.GONE);
	}

	public static Boolean is_loading_slide_showing() {
		// Only VISIBLE counts as showing; INVISIBLE and GONE both give false.
		if (loadingSlideView.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}
}
