/*
 * Landscape form of the guide. The constructor inflates guide_screen, sets the orientation to
 * sensor landscape, and makes the vod image close the guide with the video-playing state.
 * parse_guide_response picks an inner screen by the response's "type", loads it, and puts its view
 * into channelsGuideView. show and hide slide channelsGuideView vertically by one screen height,
 * and the two animator listeners do the state changes. When showing starts, the player state
 * becomes GUIDE, playback pauses and the image switcher starts. When hiding ends, the overlay is
 * gone, the state passed to hide is restored, playback refreshes and the inner screen is hidden.
 */
package guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import communication.Analytics;
import communication.Communicator;
import communication.querys.Query;

import model.PlayerState;

import org.json.JSONObject;

import stevie.SteviePlayer;

import ui_elements.SettingsPannel;
import ui_elements.UIControls;

import utils.Utils;

public class GuideScreenLandscape extends GuideScreen {

	private String TAG = "GuideScreenLandscape";
	/**
	 * Null until a response with a known type has been parsed. show returns early while it is
	 * null.
	 */
	private InnerGuideScreen currentInnerScreen;

	private Animator.AnimatorListener showGuideAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			
			Utils.log(TAG, "open_guide Animation Start");
		
			Analytics.set_screen("Guide");
			
			// The overlay is made visible at the start of the animation, because the hide listener
			// leaves it GONE.
			guideScreenView.setVisibility(View.VISIBLE);
			
			UIControls.pause_no_view_change();
			UIControls.hideActionBarTimer.cancel();
			
			PlayerState.set_current_player_state(PlayerState.GUIDE);

			start_image_swicher();
	
			// The null check covers inner screens whose layout has no widget_0. When it is
			// present, focus starts on the first top slot.
			if (guideScreenView.findViewById(R.id.widget_0) != null) {
				guideScreenView.findViewById(R.id.widget_0).requestFocus();
				
			}
			
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			Utils.log(TAG, "open_guide Animation End");
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	private Animator.AnimatorListener hideGuideAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			
			Utils.log(TAG, "close_guide Animation Start");
			
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			Utils.log(TAG, "close_guide Animation End");
			guideScreenView.setVisibility(View.GONE);
			// Uses the state that hide stored before it started this animation.
			PlayerState.set_current_player_state(hidePlayerState);

			UIControls.play_refresh();


			stop_image_swicher();
		
			// The catch also covers the case where currentInnerScreen is still null.
			try {
				currentInnerScreen.hide();
				
			} catch (Exception e) {
				Utils.log(TAG, "currentInnerScreen == null");
			}
			
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	public GuideScreenLandscape(SteviePlayer context, LayoutInflater inflater,
			ImageLoader volleyImageLoader) {
		

		super(context, inflater, volleyImageLoader,R.layout.guide_screen);
		vodImage = guideScreenView.findViewById(R.id.vod_img); // vod image
		Utils.set_orientation(context, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		vodImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuideScreenLandscape.this.hide(PlayerState.VIDE_PLAYING);
			}
		});

	}

	@Override
	public void parse_guide_response(JSONObject jsonGuideRresponse) {
		// Cleared before the new inner screen is built, so a carousel from the previous guide is
		// no longer used.
		reccentWidget = null; //reSet the recent reccent widget
		try {
			
			String guideType = jsonGuideRresponse
					.getString("type");

			// The three checks are independent and exact. For example, "returningUUID" selects
			// UUIDScreen. A type matching none of them keeps the previous screen. If there is no
			// previous screen, load_data fails on null and the error is logged below.
			if (guideType
					.compareTo("returningSocial") == 0) {
				Utils.log(TAG, "Load returningSocial Guide");
				currentInnerScreen = new LoggedInUserScreen(steviePlayer,
						inflater, volleyImageLoader);
			}
			if (guideType.compareTo("returningUUID") == 0) {
				Utils.log(TAG, "Load returningUUID Guide");
				currentInnerScreen = new UUIDScreen(steviePlayer, inflater,
						volleyImageLoader);
			}
			if (guideType.compareTo("firstTimeUUID") == 0) {
				Utils.log(TAG, "Load firstTimeUUID Guide");
				currentInnerScreen = new FirstTimeUserScreen(steviePlayer,
						inflater, volleyImageLoader);
			}
			
			// The old inner view is removed before loading. If load_data throws, the container
			// stays empty even though currentInnerScreen already refers to the new screen.
			channelsGuideView.removeAllViews();
			currentInnerScreen.load_data(jsonGuideRresponse);
			channelsGuideView.addView(currentInnerScreen.getView());
			
			if (currentInnerScreen instanceof LoggedInUserScreen) {
				((LoggedInUserScreen) currentInnerScreen)
				.start_image_swicher();
			}
			

		} catch (Exception e) {
				Utils.logE(TAG, "parse_guide_response Exception: "
					+ e.getMessage());
				e.printStackTrace();
		}
	}

	@Override
	public void show(Boolean isAnimationNeeded) {
		if (currentInnerScreen == null) {
			Utils.log(TAG,
					"The guide (currentInnerScreen) not ready yet, return");
			return;
		}
		// A duration of 0 makes the slide jump straight to its end position, but the listener's
		// start and end callbacks still run.
		int animatoinDuration = 0;
		if(isAnimationNeeded)
		{
			animatoinDuration = 300;
		}
		guideIsOpened = true;
		Analytics.send_guide_event("Open", "---");
		// The slide starts one screen height above its resting place. For example, with a screen
		// height of 1080 it runs from -1080 to 0.
		float aminStartPoint = -Utils.get_screen_heigth(steviePlayer);
		ObjectAnimator guideShowAnim = ObjectAnimator.ofFloat(channelsGuideView,
				"translationY", aminStartPoint, 0);
		guideShowAnim.addListener(showGuideAnimatorListener);
		guideShowAnim.setDuration(animatoinDuration);
		guideShowAnim.start();
		Communicator.cancel_query(Query.PROGRAM_CODE);
		
		if(steviePlayer.currentStevieProgram != null)
		{
			
			steviePlayer.currentStevieProgram.save_current_video_time();

		}
		
	}

	@Override
	public void hide(int playerState) {


		try {
			showVodImg();
			SettingsPannel.hide();
			// Stored for hideGuideAnimatorListener, which applies it when the slide-out ends.
			hidePlayerState = playerState;
			float animEndPoint = -Utils.get_screen_heigth(steviePlayer);
			ObjectAnimator guideHideAnim = ObjectAnimator.ofFloat(
					channelsGuideView, "translationY", 0, animEndPoint);
			guideHideAnim.addListener(hideGuideAnimatorListener);
			guideHideAnim.setDuration(300);
			guideHideAnim.start();
			// The flag is cleared as soon as the slide starts, before the end listener runs.
			guideIsOpened = false;
			
		} catch (Exception e) {
			e.printStackTrace();
			// Replaces a null message so that logE always receives text.
			String s = (e.getMessage() == null)? "Empty Exeption Message" : e.getMessage();
			Utils.logE(TAG, s);
		}

	}

	@Override
	public void stop_intro_video() {
		try {
			// Hides the inner screen's widgets. Any exception, including the one from a null
			// screen, is printed and then ignored.
			currentInnerScreen.hide();
		} catch (Exception e) {
			e.printStackTrace();
			
		}

	}

	@Override
	public void get_recent_channels() {
		// A request is sent only when a recent carousel exists to receive the result.
		if(reccentWidget != null)
		{
			Communicator.get_recent_channels();

		}
	}

	@Override
	public void start_image_swicher() {
		Utils.log(TAG, "start_image_swicher");

		if (currentInnerScreen instanceof LoggedInUserScreen) {
			((LoggedInUserScreen) currentInnerScreen).start_image_swicher();
		}
	}

	@Override
	public void stop_image_swicher() {

		if (currentInnerScreen instanceof LoggedInUserScreen) {
			((LoggedInUserScreen) currentInnerScreen).stop_image_swicher();
		}

	}

	@Override
	public void get_guide_from_server() {
		  Communicator.get_guide_channels_landscape();
		
	}

	@Override
	public void hide_first_time_user_banner() {
		// Only logs, because landscape mode has no first-time banner to hide.
		Utils.log(TAG,"'hide_first_time_user' not implemented for landscape mode");

		
	}

	@Override
	public void hide_singel_line_banner() {
		
	}

	

}
