/*
 * Plays a sidebar that enters from the left edge and shows the data items one slide at a time,
 * each with a title, a photo, sharer details and a comment that scrolls vertically. Control is a
 * chain of animation callbacks. The entrance animation ends in show_element, the comment scroll
 * ends in next_element, and the exit animation ends in show_element for the next slide or in
 * removal of the sidebar. addNextSlide always keeps the following item inflated beneath the
 * visible slide, and displayedSlides and the child count of dataContainer decide when the run is
 * over. clean_up breaks the chain by detaching listeners before cancelling.
 */
package elements;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.stevie.R;

import model.Model;

import org.json.JSONObject;

import stacks.SocialObject;

import stevie.Program;
import stevie.SteviePlayer;

import utils.Utils;

public class Sidebar extends Element {
	private final String TAG = getClass().getSimpleName();
	private static final int TIME_DELAY = 7;
	FrameLayout dataContainer;
	LinearLayout[] sidebarsList;
	/**
	 * Distance in pixels that every slide-in and slide-out uses. It is a fifth of the screen
	 * width, set in start_element.
	 */
	int sidebarWidth;
	/**
	 * Number of data items already inflated into dataContainer, which is also the index of the
	 * next item addNextSlide loads. It is reset to 0 before super.start_element on every start.
	 */
	int displayedSlides;
	ObjectAnimator nextSidebarAmin = null;
	ObjectAnimator containerAnimation = null;
	ObjectAnimator sidebarEneteranceAnimation = null;
	ObjectAnimator innerAnimation = null;
	ObjectAnimator textAnimation = null;
	CountDownTimer lastSlideTimer = null;
	private static final int SIDEBAR_IN_OUT_DURATION = 800;
	static private final double TEXT_ANIMATION_SPEED = 0.05; // pixels per millisecond
	
	/**
	 * Ends each slide's comment scroll by handing over to next_element, which schedules that
	 * slide's exit. clean_up strips this listener first, because cancel() also fires
	 * onAnimationEnd and would otherwise restart the chain.
	 */
	Animator.AnimatorListener TextAnimListener = new Animator.AnimatorListener() {

		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			next_element();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	
	public Sidebar(JSONObject jsonElement) {
		super(jsonElement);
	}

	/**
	 * Builds the sidebar, loads the first slide and starts two 1000 ms linear animations together.
	 * show_element runs only when the entrance finishes.
	 */
	public void start_element(SteviePlayer steviePlayer) {
		displayedSlides = 0;
		super.start_element(steviePlayer);
		Log.d(TAG, "init Sidebar ------ ");
		this.steviePlayer = steviePlayer;
		sidebarFrame = (FrameLayout) steviePlayer.findViewById(R.id.sidebar_container);
		LayoutInflater inflater = (LayoutInflater) steviePlayer.getApplicationContext().getSystemService("layout_inflater");
		sidebarView = (LinearLayout) inflater.inflate(R.layout.sidebar, null);
		sidebarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dataContainer = (FrameLayout) sidebarView.findViewById(R.id.data_container);
		int windowWidth = Utils.get_screen_width(steviePlayer);
		// For example, a screen 1080 pixels wide gives a sidebar width of 216.
		sidebarWidth = (int) (windowWidth * 0.2);
		sidebarView.setTranslationX((-sidebarWidth));
		// Index 0 puts the sidebar beneath any other child already in sidebarFrame.
		sidebarFrame.addView(sidebarView, 0);
		// The first slide has to exist before show_element runs, because show_element reads the
		// topmost child of dataContainer.
		addNextSlide();
		
		FrameLayout animationContainer = (FrameLayout) sidebarView.findViewById(R.id.sidebar_animation_container);
		// The inner container starts +sidebarWidth inside a parent that starts at -sidebarWidth.
		// Both move to 0 with the same duration and interpolator, so the sum stays 0 and the
		// content holds still on screen while the outer frame slides in under it.
		animationContainer.setTranslationX(sidebarWidth);
		containerAnimation = ObjectAnimator.ofFloat(animationContainer,
				"translationX", 0f);
		containerAnimation.setDuration(1000);
		containerAnimation.setInterpolator(new LinearInterpolator());
		containerAnimation.start();
		
		sidebarEneteranceAnimation = ObjectAnimator.ofFloat(sidebarView,
				"translationX", 0f);
		sidebarEneteranceAnimation.setDuration(1000);
		sidebarEneteranceAnimation.setInterpolator(new LinearInterpolator());
		sidebarEneteranceAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				show_element();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		sidebarEneteranceAnimation.start();
	}

	/**
	 * Inflates and fills the slide for data[displayedSlides] and does nothing once every item has
	 * been inflated. This no-op is what leaves dataContainer with a single child on the last
	 * slide.
	 */
	public void addNextSlide() {
		if (displayedSlides != data.size()) {
			LayoutInflater inflater = (LayoutInflater) steviePlayer.getApplicationContext().getSystemService("layout_inflater");
			LinearLayout sidebarContentView = (LinearLayout) inflater.inflate(R.layout.sidebar_content, null);
			
			ImageView textureView = (ImageView) sidebarContentView.findViewById(R.id.texture_image);
			Utils.picasso_load_image(steviePlayer, textureView, styleSidebarBackgroundImage);
			
			TextView titleView = (TextView) sidebarContentView.findViewById(R.id.sidebar_title);
			titleView.setTextColor(Color.parseColor(styleTitleColor));
			titleView.setBackgroundColor(Color.parseColor(styleTitleBackgroundColor));
			titleView.setText(styleTitleText);
			
			sidebarContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			load_element_data(sidebarContentView, data.get(displayedSlides));
			// Index 0 places the new slide beneath the current one, so the visible slide is always
			// the child at the last index.
			dataContainer.addView(sidebarContentView, 0);
			displayedSlides++;
		}
	}

	@Override
	protected void next_element() {
		// A single child means the last slide is showing. The finish message fires at 3800 ms,
		// about 1200 ms before this slide's 4000 ms delay plus 1000 ms exit completes.
		if (dataContainer.getChildCount() == 1) {
			lastSlideTimer = new CountDownTimer(3800, 1000) {
				@Override
				public void onTick(long miliseconds) {
				}

				@Override
				public void onFinish() {
					Utils.send_msg_to_program(TAG, Program.ProgramHandler.SIDEBAR_ELEMENT_FINISHED);
				}
			}.start();
		}
		View currentElement = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
		LinearLayout innerAnimObject = (LinearLayout) currentElement.findViewById(R.id.sidebar_content_animation_container)
				.findViewById(R.id.sidebar_content);
		// The inner content moves left by sidebarWidth while its parent moves right by the same
		// amount, so the content keeps its on-screen position as the slide's frame wipes out.
		innerAnimation = ObjectAnimator.ofFloat(innerAnimObject, "translationX", -sidebarWidth);
		innerAnimation.setDuration(1000);
		innerAnimation.setStartDelay(4000);
		innerAnimation.setInterpolator(new LinearInterpolator());
		innerAnimation.start();
		nextSidebarAmin = ObjectAnimator.ofFloat(currentElement, "translationX", sidebarWidth);
		nextSidebarAmin.setDuration(1000);
		nextSidebarAmin.setStartDelay(4000);
		nextSidebarAmin.setInterpolator(new LinearInterpolator());
		nextSidebarAmin.addListener(new Animator.AnimatorListener() {

			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Removes the slide that just left. An empty container ends the sidebar, and
				// otherwise the slide beneath becomes the visible one and starts its own cycle.
				dataContainer.removeViewAt(dataContainer.getChildCount() - 1);
				if (dataContainer.getChildCount() == 0) {
					sidebarFrame.removeView(sidebarView);
				} else {
					show_element();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		nextSidebarAmin.start();
	}

	/**
	 * Preloads the following slide first, then scrolls the visible slide's comment after a 3000 ms
	 * delay. The scroll's end listener calls next_element.
	 */
	protected void show_element() {
		addNextSlide();
		View currentElement = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
		TextView commentTextView = (TextView) currentElement.findViewById(R.id.photo_comment);
		final ScrollView sv = (ScrollView) currentElement.findViewById(R.id.photo_comment_scroll);

		// Returning true consumes every touch, so the user cannot scroll the comment and fight the
		// animation.
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		int scrollViewHeight = sv.getHeight();
		// Text 500 high in a 300-high view gives -(500 + 12 - 300) = -212. Text 200 high gives
		// +88, which is clamped to 0 so short text never moves.
		int scrollTo = Math.min(-(commentTextView.getHeight() + 12 - scrollViewHeight), 0);
		textAnimation = ObjectAnimator.ofFloat(commentTextView, "translationY",
				scrollTo);
		textAnimation.addListener(TextAnimListener);
		// At 0.05 px/ms, a 500 vs 300 difference gives 200 / 0.05 = 4000 ms. Shorter text gives a
		// negative value, which the next line turns into 0.
		long duration = Double.valueOf((commentTextView.getHeight() - scrollViewHeight) / TEXT_ANIMATION_SPEED).longValue();
		textAnimation.setDuration(Math.max(duration, 0));
		textAnimation.setStartDelay(3000);
		textAnimation.setInterpolator(new LinearInterpolator());
		textAnimation.start();
	}

	@Override
	public void clean_up() {
		Utils.log(TAG, "clean_up Sidebar");
		super.clean_up();
		if (nextSidebarAmin != null) {
			nextSidebarAmin.removeAllListeners();
			nextSidebarAmin.cancel();
		}
		if (containerAnimation != null) {
			containerAnimation.removeAllListeners();
			containerAnimation.cancel();
		}
		if (sidebarEneteranceAnimation != null) {
			sidebarEneteranceAnimation.removeAllListeners();
			sidebarEneteranceAnimation.cancel();
		}
		if (innerAnimation != null) {
			innerAnimation.removeAllListeners();
			innerAnimation.cancel();
		}
		if (textAnimation != null) {
			textAnimation.removeAllListeners();
			textAnimation.cancel();
		}
		if (lastSlideTimer != null) {
			lastSlideTimer.cancel();
		}
		// Clears the whole shared frame, not just sidebarView.
		if (sidebarFrame != null) {
			sidebarFrame.removeAllViews();
		}
	}

	@Override
	public void load_element_data(View dataView, final SocialObject data) {
		RelativeLayout sharerLayout = (RelativeLayout) dataView.findViewById(R.id.sidebar_sharer_details);
		ImageView sharerImgView = (ImageView) sharerLayout.findViewById(R.id.sharer_image);
		TextView sharerNameView = (TextView) sharerLayout.findViewById(R.id.sharer_name);
		ImageView socialNetworkImg = (ImageView) sharerLayout.findViewById(R.id.sidebar_social_network_img);
		ImageView photoView = (ImageView) dataView.findViewById(R.id.photo);
		TextView commentView = (TextView) dataView.findViewById(R.id.photo_comment);
		ImageView separatorImg = (ImageView) dataView.findViewById(R.id.like_comment_separator);
		Utils.picasso_load_image(steviePlayer, socialNetworkImg,
				Utils.get_social_network_resource_blue(data.get_social_network()));
		Utils.picasso_load_image(steviePlayer, sharerImgView, data.get_sharer_picture_square());
		Utils.picasso_load_image(steviePlayer, photoView, data.get_picture());
		sharerNameView.setText(data.get_sharer_name());
		commentView.setText(data.get_share_text());
		commentView.setBackgroundColor(Color.parseColor(backgroundColor));
		photoView.setBackgroundColor(Color.parseColor(backgroundColor));
		dataView.findViewById(R.id.photo_comment_scroll).setBackgroundColor(Color.parseColor(backgroundColor));
		// When styleColor is reported null by Utils.is_null, the comment falls back to white.
		if (!Utils.is_null(styleColor)) {
			commentView.setTextColor(Color.parseColor(styleColor));
		} else {
			commentView.setTextColor(Color.WHITE); // default color
		}
		TextView likesCountView = (TextView) dataView.findViewById(R.id.liks_count);
		TextView commentCountView = (TextView) dataView.findViewById(R.id.comment_count);
		Utils.mark_likes_comments(steviePlayer, likesCountView, commentCountView,
				separatorImg, data);
		dataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log(TAG, "setOnClickListener go to post");
				// The go-to-post message is sent only when expandUrl is present and
				// Model.GO_TO_POST_WORK is set.
				if (!Utils.is_null(data.expandUrl) && Model.GO_TO_POST_WORK) {
					Utils.send_msg_to_stevie_player(TAG,
							SteviePlayer.SteviePlayerHandler.CALL_GO_TO_POST, data.expandUrl);
				}
			}
		});
	}
}
