/*
 * Drives the vertical remote-control panel inside the guide screen: init looks up each panel view
 * once into static fields shared with RemotPannel, wires the play, next, full-screen, share, heart
 * and seek-bar listeners, and then shows the ready-to-cast slide. show_loading, hide_ui, show_ui
 * and clean_up switch the panel between states by toggling the visibility of those same views. The
 * update_ methods keep the icons in step with Model. update_remot_now_playing fills in the current
 * video and, when it has likes or comments, starts a fade rotation that cycles the sharer name and
 * counts using two shared Animation objects. Every member is static, so init must run before the
 * other methods.
 */
package remot;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.stevie.R;

import java.util.ArrayList;
import java.util.HashMap;

import model.Model;
import model.Video;

import stevie.SteviePlayer;

import ui_elements.UIControls;

import utils.Utils;

/**
 * Holds no instance state; every field, including those inherited from RemotPannel such as
 * remotControlsView and steviePlayer, is static and assigned through static methods.
 */
public class RemotPannelVertical extends RemotPannel
{
	private static final String TAG = RemotPannelVertical.class.getSimpleName();
	
	/**
	 * Banner views found in init; show, show_ui and show_loading recolour the top banner, while
	 * hide and show_ui toggle the bottom one.
	 */
	private static View topBannerContainerView;
	private static View bottomBannerContainerView;
	
	
	/**
	 * Loaded once in init and reused for every fade step, so only one now-playing rotation can run
	 * at a time; each step replaces their listeners.
	 */
	private static Animation fadeOut;
	private static Animation fadeIn;
	
	/**
	 * The pair in the current fade step: fadingOutView runs fadeOut, then fadingInView runs
	 * fadeIn. Both are assigned together, so fadingInView is non-null whenever fadingOutView is.
	 */
	private static View fadingOutView;
	private static View fadingInView;
	
	/**
	 * Views cycled by the now-playing rotation, always starting with the sharer name; the index
	 * points at the view due to fade out next, and the rotation stops once it reaches the list
	 * size.
	 */
	private static ArrayList<View> viewsForAnimatiom = new ArrayList<View>();
	private static int viewsForAnimatiomIndex = 0;
	
	/**
	 * Must run before the other methods, since they dereference the views stored here; each lookup
	 * is cached in a static field, so a different guideScreen needs another init call.
	 */
	public static void init(SteviePlayer steviePlayer, LayoutInflater inflator, RelativeLayout guideScreen)
	{
		RemotPannelVertical.steviePlayer = steviePlayer;
		fadeOut = AnimationUtils.loadAnimation(steviePlayer, R.anim.fadeout);
		fadeIn = AnimationUtils.loadAnimation(steviePlayer, R.anim.fadein);
		RemotPannelVertical.guideScreen = guideScreen;
		innerGuideView = (LinearLayout) guideScreen.findViewById(R.id.inner_guide_container);

		remotPannelView = guideScreen.findViewById(R.id.remot_pannel);
		remotControlsView = guideScreen.findViewById(R.id.remot_controls);								
		// The play/pause listener is removed and restored later by disable_controls_view and
		// unable_controls_view, so both must use the same on_play_event.
		remotControlsView.findViewById(R.id.remot_play_pause_img).setOnClickListener(on_play_event);
		remotControlsView.findViewById(R.id.remot_next_img).setOnClickListener(on_next_event);
		
		remotControlsView.findViewById(R.id.remot_full_screen).setOnClickListener(on_full_screen_event);
		
		remotControlsView.findViewById(R.id.remot_share_img).setOnClickListener(UIControls.on_share_event);				
		remotControlsView.findViewById(R.id.remot_heart_img).setOnClickListener(UIControls.on_heart_event);
				
		remotNowPlayingView = (RelativeLayout) guideScreen.findViewById(R.id.remot_now_playing);
		
		remotSeekBarContainerView = guideScreen.findViewById(R.id.remot_seek_bar_containar);
		remotPannelLoadingView = guideScreen.findViewById(R.id.remot_loading_slide);
		remotPannelLoadingReadyToCastView = guideScreen.findViewById(R.id.remot_loading_slide_ready_to_cast);
		
		topBannerContainerView = guideScreen.findViewById(R.id.top_banner_container);
		bottomBannerContainerView = guideScreen.findViewById(R.id.bottom_banner_container);
		
		remotSeekBar = (SeekBar) remotSeekBarContainerView.findViewById(R.id.seek_bar);
		remotSeekBar.setOnSeekBarChangeListener(on_remot_seek_bar_change);
		currentTimeView = (TextView)remotSeekBarContainerView.findViewById(R.id.current_time);
		totalTimeView = (TextView)remotSeekBarContainerView.findViewById(R.id.total_time);

		show();
	}
	
	/**
	 * Shows the ready-to-cast slide and the guide screen over a blue top banner; show_ui and
	 * show_loading later replace that colour.
	 */
	private static void show()
	{		
		remotPannelLoadingReadyToCastView.setVisibility(View.VISIBLE);
		topBannerContainerView.setBackgroundColor(steviePlayer.getResources().getColor(R.color.remot_banner_color_blue));
		guideScreen.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the controls, the ready-to-cast slide and the bottom banner; clean_up calls it as its
	 * last step.
	 */
	private static void hide()
	{
		remotControlsView.setVisibility(View.GONE);
		remotPannelLoadingReadyToCastView.setVisibility(View.GONE);
		bottomBannerContainerView.setVisibility(View.GONE);
	}
	/**
	 * Shows the enter-full-screen icon; update_full_screen_button picks it when Model says the
	 * video is not full screen.
	 */
	private static void set_full_screen_on_button()
	{
		ImageView imageView = ((ImageView) remotControlsView.findViewById(R.id.remot_full_screen));
		imageView.setImageResource(R.drawable.full_screen_bar_icon);
	}
	
	/**
	 * Shows the exit-full-screen icon, picked while Model says the video is full screen.
	 */
	private static void set_full_screen_off_button()
	{
		ImageView imageView = ((ImageView) remotControlsView.findViewById(R.id.remot_full_screen));
		imageView.setImageResource(R.drawable.full_screen_exit_bar_icon);
	}
	
	private static void set_play_button()
	{
		ImageView imageView = ((ImageView) remotControlsView.findViewById(R.id.remot_play_pause_img));
		imageView.setImageResource(R.drawable.play);
	}
	
	private static void set_pause_button()
	{	
		ImageView imageView = ((ImageView) remotControlsView.findViewById(R.id.remot_play_pause_img));
		imageView.setImageResource(R.drawable.pause);
	}
	
	

	
	/**
	 * Does nothing when the shown name already equals the video's name, so repeated calls for the
	 * same video neither reload images nor restart the rotation. Otherwise it refills the panel
	 * and rebuilds the rotation list from scratch.
	 */
	public static void update_remot_now_playing(Video currentPlayingVideo)
	{
		TextView videoNameView = (TextView) remotNowPlayingView.findViewById(R.id.video_name);
		if (videoNameView.getText().toString().compareTo(currentPlayingVideo.get_name()) != 0)
		{
			remotNowPlayingView.setTag(currentPlayingVideo.expandUrl);
			ImageView videoSharerImgView = (ImageView) remotNowPlayingView.findViewById(R.id.video_sharer_img);
			
			TextView videoSharerNameView = (TextView) remotNowPlayingView.findViewById(R.id.video_sharer_name);
			videoSharerNameView.requestFocus();
			TextView videoLiksCount = (TextView) remotNowPlayingView.findViewById(R.id.liks_count);
			TextView videoCommentCount = (TextView) remotNowPlayingView.findViewById(R.id.comment_count);
			
			ImageView socialNetworkImg = (ImageView) remotNowPlayingView.findViewById(R.id.social_network_img);
			
			
			// Clearing both images first keeps the previous video's pictures from sitting next to
			// the new video's text before the new images are loaded.
			socialNetworkImg.setImageResource(0);
			videoSharerImgView.setImageResource(0);
			
			Utils.picasso_load_image(steviePlayer,socialNetworkImg, Utils.get_social_network_resource_white(currentPlayingVideo.get_social_network()));
			Utils.picasso_load_image(steviePlayer, videoSharerImgView, currentPlayingVideo.get_sharer_picture_square());

			Utils.log(TAG, "start_animation " + videoNameView.getText().toString() + " -- " + currentPlayingVideo.get_name());
			
			videoNameView.setText(currentPlayingVideo.get_name());
			// Stops any fade still running on the three text views from the previous video before
			// their text and visibility are reset.
			videoSharerNameView.clearAnimation();
			videoLiksCount.clearAnimation();
			videoCommentCount.clearAnimation();
			
			
			videoSharerNameView.setText(currentPlayingVideo.get_sharer_name());
			// A rotation cut short may have left the name faded out.
			videoSharerNameView.setVisibility(View.VISIBLE);
			Utils.set_video_likes_comments_val(videoLiksCount, videoCommentCount, currentPlayingVideo);
			// Counts start hidden; only the rotation makes them visible, through fadeIn's start
			// callback.
			videoLiksCount.setVisibility(View.GONE);
			videoCommentCount.setVisibility(View.GONE);
			
			viewsForAnimatiomIndex = 0;
			viewsForAnimatiom.clear();
			viewsForAnimatiom.add(videoSharerNameView);
			
			// A zero count is left out. Example: 5 likes and 0 comments gives [name, likes], size
			// 2, so the rotation starts; 0 and 0 gives [name] alone, and the name simply stays
			// shown.
			if (currentPlayingVideo.get_like_count() > 0) viewsForAnimatiom.add(videoLiksCount);
			if (currentPlayingVideo.get_comment_count() > 0) viewsForAnimatiom.add(videoCommentCount);
			
			if (viewsForAnimatiom.size() > 1)
			{
				Utils.log(TAG, "start_animation first time");
				start_now_playing_animation();
			}
		}
	}
	
	/**
	 * Listeners are detached before cancel so that an end callback reported by cancel cannot start
	 * the next fade step; reset then returns both shared animations to their initial state for
	 * reuse.
	 */
	private static void stop_animation()
	{
		
		fadeOut.setAnimationListener(null);
		fadeIn.setAnimationListener(null);
		
		fadeOut.cancel();
		fadeIn.cancel();
		
		// fadingInView is assigned together with fadingOutView, and only TextViews are put in the
		// rotation list, so both casts hold here.
		if (fadingOutView !=  null)
		{
			((TextView)fadingOutView).setText(""); 
			((TextView)fadingInView).setText("");
		}
		fadeOut.reset();
		fadeIn.reset();			
	}
	
	
	// Fades the current view out and the next one in, wrapping around to the first view.
	private static void start_now_playing_animation() 
	{
		// Once the index reaches the list size the call does nothing, which ends the rotation.
		// Trace for [name, likes]: index 0 fades name out and likes in, index becomes 1; then
		// likes out and, since index becomes 2 which equals size, name in; the next call sees 2
		// and stops with the name shown.
		if (viewsForAnimatiomIndex != viewsForAnimatiom.size())
		{
			fadingOutView = viewsForAnimatiom.get(viewsForAnimatiomIndex);
			viewsForAnimatiomIndex++;
			if (viewsForAnimatiomIndex == viewsForAnimatiom.size())
			{
				fadingInView = viewsForAnimatiom.get(0);
			}
			else
			{
				fadingInView = viewsForAnimatiom.get(viewsForAnimatiomIndex);
			}
	
			// Listeners are replaced on every step because fadeOut and fadeIn are shared; the
			// callbacks read the static fading fields at the time they fire.
			fadeOut.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) 
				{
				}
	
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					Utils.log(TAG, "start_animation onAnimationEnd fadeOut");
					fadingOutView.setVisibility(View.GONE);
					// fadingInView is made visible only by fadeIn's onAnimationStart.
					fadingInView.setVisibility(View.GONE);
					fadingInView.startAnimation(fadeIn);
				}
			});
	
			fadeIn.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					fadingInView.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) 
				{
				}
	
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					Utils.log(TAG, "start_animation onAnimationEnd fadeIn");
					// Chaining through the end callback runs each step only after the previous
					// fade-in finishes, so steps never overlap.
					start_now_playing_animation();
				}
			});
	
			fadingOutView.startAnimation(fadeOut);
		}
		
	}



	/**
	 * Keeps the controls, now-playing view and seek bar laid out but inert: play/pause loses its
	 * listener and background, and the seek bar is disabled and dimmed to ALPHA_HIDE. The loading
	 * and ready-to-cast slides are hidden.
	 */
	public static void hide_ui()
	{
		remotControlsView.setVisibility(View.VISIBLE);
		if (remotNowPlayingView.getVisibility() != View.VISIBLE)remotNowPlayingView.setVisibility(View.VISIBLE);
		
		remotSeekBarContainerView.setVisibility(View.VISIBLE);
		remotPannelLoadingView.setVisibility(View.GONE);
		remotPannelLoadingReadyToCastView.setVisibility(View.GONE);	
		disable_controls_view();
		remotSeekBar.setEnabled(false);
		remotSeekBarContainerView.setAlpha(ALPHA_HIDE);
	}
	
	/**
	 * Undoes hide_ui, turns the top banner black and shows the bottom banner.
	 */
	public static void show_ui()
	{
		topBannerContainerView.setBackgroundColor(steviePlayer.getResources().getColor(R.color.black));
		
		// A failure while re-enabling play/pause is only logged, so the seek bar and visibility
		// changes below still run.
		try
		{
			unable_controls_view();
		}
		catch (Exception e)
		{
			Utils.log(TAG, "unable_controls_view() Vertical Exeption " + e.getMessage());
		}
		remotSeekBar.setEnabled(true);
		remotSeekBarContainerView.setAlpha(1);
		remotControlsView.setVisibility(View.VISIBLE);
		if (remotNowPlayingView.getVisibility() != View.VISIBLE)remotNowPlayingView.setVisibility(View.VISIBLE);
		
		remotSeekBarContainerView.setVisibility(View.VISIBLE);
		remotPannelLoadingView.setVisibility(View.GONE);
		remotPannelLoadingReadyToCastView.setVisibility(View.GONE);
		bottomBannerContainerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Removing the click listener, not just dimming, is what makes the button ignore taps.
	 */
	private static void disable_controls_view()
	{
		remotControlsView.findViewById(R.id.remot_play_pause_img).setAlpha(ALPHA_HIDE);
		remotControlsView.findViewById(R.id.remot_play_pause_img).setOnClickListener(null);
		
		// View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			remotControlsView.findViewById(R.id.remot_play_pause_img).setBackground(null);
		} 
		else
		{
			remotControlsView.findViewById(R.id.remot_play_pause_img).setBackgroundDrawable(null);
		}
	}
	/**
	 * Reverses disable_controls_view by restoring full opacity, on_play_event and the
	 * image_view_backgroud drawable; any exception propagates to show_ui, which logs it.
	 */
	@SuppressWarnings("deprecation")
	private static void unable_controls_view() throws Exception
	{
		remotControlsView.findViewById(R.id.remot_play_pause_img).setAlpha(1f);
		remotControlsView.findViewById(R.id.remot_play_pause_img).setOnClickListener(on_play_event);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			remotControlsView.findViewById(R.id.remot_play_pause_img).setBackground(steviePlayer.getResources().getDrawable(R.drawable.image_view_backgroud));
		} 
		else
		{
			remotControlsView.findViewById(R.id.remot_play_pause_img).setBackgroundDrawable(steviePlayer.getResources().getDrawable(R.drawable.image_view_backgroud));
		}

	}
	

	
	/**
	 * The paused state shows the play icon and the playing state shows the pause icon, so the
	 * button offers the opposite action.
	 */
	public static void update_play_pause_button() 
	{
		if (Model.isVideoPaused)
		{
			set_play_button();				
		}
		else 
		{
			set_pause_button();
		}
	}
	
	public static void update_full_screen_button()
	{
		if (Model.isVideoFullscreen)
		{
			set_full_screen_off_button();				
		}
		else 
		{
			set_full_screen_on_button();
		}
	}
	
	/**
	 * Sets isWhaitingForNewChannel and shows the loading slide in place of the now-playing view.
	 * The channel's colours and name are used only when channelDetails is non-null and has a
	 * background colour entry; otherwise a black slide with fixed wait text is shown.
	 */
	public static void show_loading(HashMap<Integer, String> channelDetails)
	{
		isWhaitingForNewChannel = true;
		if (channelDetails != null && !Utils.is_null(channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR)))
		{
			Utils.log(TAG, "LOADING_SLIDE_BACKGROUND_COLOR = " + channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR));
			// The map is keyed by resource ids and holds colour strings for Color.parseColor,
			// which throws IllegalArgumentException on a string it cannot parse.
			remotPannelLoadingView.setBackgroundColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR)));
			((TextView)remotPannelLoadingView.findViewById(R.id.coming_up_next)).setText("Coming up");
			
			((TextView)remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setText(channelDetails.get(R.id.LOADING_SLIDE_NAME));
			
			((TextView)remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setTextColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_COLOR)));
			((TextView)remotPannelLoadingView.findViewById(R.id.coming_up_next)).setTextColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_COLOR)));
			
			topBannerContainerView.setBackgroundColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR)));
		}
		else
		{
			remotPannelLoadingView.setBackgroundColor(Color.parseColor("#000000"));
			((TextView)remotPannelLoadingView.findViewById(R.id.coming_up_next)).setText("");
			((TextView)remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setText("Please Wait...");
			
			((TextView)remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setTextColor(Color.parseColor("#E9C394"));
			((TextView)remotPannelLoadingView.findViewById(R.id.coming_up_next)).setTextColor(Color.parseColor("#E9C394"));
			
			topBannerContainerView.setBackgroundColor(Color.parseColor("#000000"));
		}

		// hide_ui makes the now-playing view visible and hides the loading slide, so the three
		// lines after it must run afterwards to leave only the loading slide shown.
		hide_ui();
		remotNowPlayingView.setVisibility(View.GONE);
		remotPannelLoadingReadyToCastView.setVisibility(View.GONE);
		remotPannelLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ends with the controls, now-playing view, seek bar, both slides and the bottom banner all
	 * gone. Any exception, such as a NullPointerException before init has run, is logged and
	 * swallowed.
	 */
	public static void clean_up()
	{
		try
		{
			remotControlsView.setVisibility(View.GONE);
			remotNowPlayingView.setVisibility(View.GONE);
			remotSeekBarContainerView.setVisibility(View.GONE);
			remotPannelLoadingReadyToCastView.setVisibility(View.VISIBLE);
			remotPannelLoadingView.setVisibility(View.GONE);	
			hide();
		}
		catch (Exception e)
		{
			Utils.logE(TAG, "Exeption on RemotePannel.clean_up(). ");
			e.printStackTrace();
		}
	}

	/**
	 * Valid only once init has assigned remotControlsView.
	 */
	public static ImageView get_heart_button()
	{
		return (ImageView)remotControlsView.findViewById(R.id.remot_heart_img);
	}
}
