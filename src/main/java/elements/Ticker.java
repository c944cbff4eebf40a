/*
 * Plays a bottom ticker that shows one data item per row in a vertical list and slides rows up one
 * at a time. Each row's text scrolls horizontally in a direction chosen by Utils.isHebrew.
 * start_element builds every row up front and slides the bar in. Its end starts the text scroll,
 * whose end calls next_element. next_element either moves to the next row, which starts the next
 * text scroll, or slides the bar out and reports BOTTOM_ELEMENT_FINISHED. currentDataPointer and
 * yDelta carry the position between these callbacks.
 */
package elements;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stevie.R;

import model.Model;

import org.json.JSONObject;

import stacks.SocialObject;

import stevie.Program;
import stevie.SteviePlayer;

import utils.Utils;

public class Ticker extends Element {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Delay in milliseconds applied before every text scroll, every row change and the final
	 * slide-out.
	 */
	private static final int TEXT_ANIMATION_DELAY = 8000;
	private static double TEXT_ANIMATION_SPEED = 0.0001; // share of the scroll view width per millisecond
	FrameLayout tickerContainerView;

	protected LinearLayout tickersListView = null;
	protected LinearLayout innerAnimLayout = null;

	public ObjectAnimator textAnim;
	public ObjectAnimator tickerEndAnim; // animation of the ticker cus we
											// don't have more tikers
	public ObjectAnimator tickerEndInnerAnim; // animation of the ticker cus we
												// don't have more tikers
	public ObjectAnimator tickerInInnerAnim; // animation of the ticker when
												// starting
	public ObjectAnimator tickerInAnim; // animation of the ticker when starting
	public ObjectAnimator nextTickerAnim;
	/**
	 * Current vertical offset of tickersListView. It is reset to 0 in start_element and lowered by
	 * one row height per row change, so each nextTickerAnim starts where the previous one ended.
	 */
	public float yDelta = 0; // for ticker animation

	/**
	 * Starts the first row's text scroll once the bar has finished sliding in.
	 */
	Animator.AnimatorListener tickerInAnimListener = new Animator.AnimatorListener() {

		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			set_text_ticker_anim();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	Animator.AnimatorListener textAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			next_element();
		}
	};

	/**
	 * Runs after the final slide-out. It resets the pointer and started flag, clears the rows and
	 * tells the program the bottom element is done.
	 */
	Animator.AnimatorListener tickerEndAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			currentDataPointer = 0;
			isStarted = false;
			tickersListView.removeAllViews();
			Utils.send_msg_to_program(TAG, Program.ProgramHandler.BOTTOM_ELEMENT_FINISHED);
		}

		public void onAnimationCancel(Animator animation) {
		}
	};

	public Ticker(JSONObject jsonElement) {
		super(jsonElement);
	}

	/**
	 * Resets offsets, styles the title, inflates a row for every data item, then slides the bar in
	 * over 1000 ms. The rest of the run is driven by tickerInAnimListener.
	 */
	public void start_element(SteviePlayer steviePlayer) {
		super.start_element(steviePlayer);
		yDelta = 0.0f;
		Utils.log(TAG, "number of tikers  " + String.valueOf(data.size()));
		tickerContainerView = (FrameLayout) steviePlayer
				.findViewById(R.id.tickers_container);

		tickersListView = (LinearLayout) tickerContainerView
				.findViewById(R.id.tickers_list);
		tickerContainerView.setTranslationX(0);
		tickersListView.setTranslationY(0);
		tickerContainerView.findViewById(R.id.ticker_title).setBackgroundColor(
				Color.parseColor(styleTitleBackgroundColor));
		((TextView) tickerContainerView.findViewById(R.id.ticker_title))
				.setText(styleTitleText);

		((TextView) tickerContainerView.findViewById(R.id.ticker_title))
				.setTextColor(Color.parseColor(styleTitleColor));

		LayoutInflater inflater = (LayoutInflater) steviePlayer.getApplicationContext().getSystemService("layout_inflater");
		for (int i = 0; i < data.size(); i++) {
			LinearLayout elementsViews = (LinearLayout) inflater.inflate(R.layout.ticker, null);
			LinearLayout elementsContentViews = (LinearLayout) elementsViews.findViewById(R.id.ticker_content);
			// Even and odd rows get alternating greys, so neighbouring rows can be told apart.
			if (i % 2 == 0) {
				elementsContentViews.setBackgroundColor(Color.parseColor("#5a5a5a"));
			} else {
				elementsContentViews.setBackgroundColor(Color.parseColor("#666666"));
			}
			ImageView triangleSeperatorView = (ImageView) elementsContentViews.findViewById(R.id.triangle_seperator);
			Utils.picasso_load_image(steviePlayer, triangleSeperatorView, styleTriangleSeperatorUrl);
			load_element_data(elementsContentViews, data.get(i));
			if (elementsViews == null) {
				Utils.log(TAG, "elementsViews == null");
			}
			if (tickersListView == null) {
				Utils.log(TAG, "tickersListView == null");
			}
			tickersListView.addView(elementsViews);
		}

		int windowWidth = Utils.get_screen_width(steviePlayer);
		tickerContainerView.setVisibility(View.VISIBLE);
		// Slides the bar in from a full screen width to the right, for example from 1080 to 0.
		tickerInAnim = ObjectAnimator.ofFloat(tickerContainerView,
				"translationX", windowWidth, 0);
		tickerInAnim.addListener(tickerInAnimListener);
		tickerInAnim.setInterpolator(new LinearInterpolator());
		tickerInAnim.setDuration(1000);
		tickerInAnim.start();

		// animation container inner
		innerAnimLayout = (LinearLayout) steviePlayer.findViewById(R.id.ticker_animation_container);
		innerAnimLayout.setTranslationX(0);
		// Moves the inner container from -windowWidth to 0 over the same 1000 ms, opposite to the
		// outer bar.
		tickerInInnerAnim = ObjectAnimator.ofFloat(innerAnimLayout,"translationX", -windowWidth, 0);
		tickerInInnerAnim.setInterpolator(new LinearInterpolator());
		tickerInInnerAnim.setDuration(1000);
		tickerInInnerAnim.start();
	}

	@Override
	protected void next_element() {

		// With 4 items, the pointer values 0, 1 and 2 move up a row and pointer 3 slides the bar
		// out.
		if (currentDataPointer < data.size() - 1) {
			if (tickersListView.getChildAt(currentDataPointer) == null) {
				Utils.logE(TAG,
						"tickersListView.getChildAt(currentDataPointer) == null");				
			} else {
				Utils.log(TAG, "show Next Ticker");
				
				// Every row is assumed to share the height of the first row.
				int tickerHeigth = tickersListView.getChildAt(0).getHeight();
				nextTickerAnim = ObjectAnimator.ofFloat(tickersListView,
						"translationY", yDelta, yDelta - tickerHeigth);
				nextTickerAnim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// Each row change triggers the text scroll for the row the pointer names,
						// so the scroll chain continues.
						set_text_ticker_anim();
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				nextTickerAnim.setDuration(1000);
				nextTickerAnim.setStartDelay(TEXT_ANIMATION_DELAY);
				nextTickerAnim.setInterpolator(new LinearInterpolator());
				nextTickerAnim.start();
				// With 80-pixel rows, yDelta goes 0, -80, -160, matching the list's translation
				// after each move.
				yDelta -= tickerHeigth;
				currentDataPointer++;
			}
		} else {
			// final delay for last ticker for TEXT_ANIMATION_DELAY
			int animationEndPosition = tickerContainerView.getWidth();
			// The bar moves left by its own width while the inner container moves right by the
			// same amount. Only tickerEndAnim carries the finishing listener.
			tickerEndAnim = ObjectAnimator.ofFloat(tickerContainerView,
					"translationX", 0, -animationEndPosition);
			tickerEndAnim.setDuration(1000);
			tickerEndAnim.setStartDelay(TEXT_ANIMATION_DELAY);
			tickerEndAnim.addListener(tickerEndAnimListener);
			tickerEndAnim.setInterpolator(new LinearInterpolator());
			tickerEndAnim.start();
			tickerEndInnerAnim = ObjectAnimator.ofFloat(innerAnimLayout,
					"translationX", 0, animationEndPosition);
			tickerEndInnerAnim.setDuration(1000);
			tickerEndInnerAnim.setStartDelay(TEXT_ANIMATION_DELAY);
			tickerEndInnerAnim.setInterpolator(new LinearInterpolator());
			tickerEndInnerAnim.start();
		}
	}

	@Override
	void load_element_data(View dataView, final SocialObject data) {
		ImageView tickertSharerImg = (ImageView) dataView.findViewById(R.id.sharer_img);
		ImageView tickertNetworkImg =  (ImageView) dataView.findViewById(R.id.network_img);
		TextView tickertsharerNameView = (TextView) dataView.findViewById(R.id.sharer_name);
		TextView tickerTextView = (TextView) dataView.findViewById(R.id.ticker_text);
		tickerTextView.setText(data.get_text());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Text that Utils.isHebrew accepts is anchored to the right, and other text is anchored to
		// the left.
		if (Utils.isHebrew(data.get_text())) {
			params.gravity = Gravity.RIGHT;
		} else {
			params.gravity = Gravity.LEFT;
		}

		tickerTextView.setLayoutParams(params);

		tickertsharerNameView.setText(data.get_sharer_name());
		Utils.picasso_load_image(steviePlayer, tickertSharerImg, data.get_sharer_picture_square());
		tickertNetworkImg.setImageResource(Utils.get_social_network_resource_white(data.get_social_network()));
		// The text view and the whole row both open the post, under the same expandUrl and
		// Model.GO_TO_POST_WORK check.
		tickerTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log(TAG, "setOnClickListener go to post");
				if (!Utils.is_null(data.expandUrl) && Model.GO_TO_POST_WORK) {
					Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.CALL_GO_TO_POST, data.expandUrl);
				}
			}
		});

		dataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.log(TAG, "setOnClickListener go to post");
				if (!Utils.is_null(data.expandUrl) && Model.GO_TO_POST_WORK) {
					Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.CALL_GO_TO_POST, data.expandUrl);
				}
			}
		});

	}

	@Override
	public void clean_up() {
		super.clean_up();
		
		if (tickerEndInnerAnim != null) {
			tickerEndInnerAnim.removeAllListeners();
			tickerEndInnerAnim.cancel();
			tickerEndInnerAnim = null;
		}
		if (tickerEndAnim != null) {
			tickerEndAnim.removeAllListeners();
			tickerEndAnim.cancel();
			tickerEndAnim = null;
		}

		if (tickerInInnerAnim != null) {
			tickerInInnerAnim.removeAllListeners();
			tickerInInnerAnim.cancel();
			tickerInInnerAnim = null;
		}
		if (textAnim != null) {
			textAnim.removeAllListeners();
			textAnim.cancel();
			textAnim = null;
		}
		if (nextTickerAnim != null) {
			nextTickerAnim.removeAllListeners();
			nextTickerAnim.cancel();
			nextTickerAnim = null;
		}
		if (tickerInAnim != null) {
			tickerInAnim.removeAllListeners();
			tickerInAnim.cancel();
			tickerInAnim = null;
		}

		if (tickersListView != null) {
			Utils.log(TAG , "tickersListView removeAllViews()");
			tickersListView.removeAllViews();
		}
		((TextView) tickerContainerView.findViewById(R.id.ticker_title))
		.setText("");
	}

	/**
	 * Scrolls the text of the row at currentDataPointer after TEXT_ANIMATION_DELAY. The scroll's
	 * end listener calls next_element.
	 */
	private void set_text_ticker_anim() {
		
		if (tickersListView.getChildAt(currentDataPointer) == null) {
			Utils.logE(TAG, "tickersListView.getChildAt(currentDataPointer) == null");
		} else {

			TextView tickerText = (TextView) tickersListView
					.getChildAt(currentDataPointer).findViewById(
							R.id.ticker_text);
			HorizontalScrollView hs = (HorizontalScrollView) tickersListView
					.getChildAt(currentDataPointer).findViewById(
							R.id.ticker_text_scroll);

			// Consumes every touch so the user cannot scroll the text by hand during the
			// animation.
			hs.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			int scrollViewSize = hs.getWidth();
			int scrollTo;
			// Text 1500 wide in a 1000-wide view scrolls to +500 when it is Hebrew and to -500
			// otherwise. Text narrower than the view is clamped to 1.
			if (Utils.isHebrew(tickerText.getText().toString())) {
				scrollTo = (tickerText.getWidth() - scrollViewSize);
				if (scrollTo < 0) {
					scrollTo = 1;
				}
			} else {
				scrollTo = -(tickerText.getWidth() - scrollViewSize);
				if (scrollTo > 0) {
					// for cases when the text is smaller then the screen size
					scrollTo = 1;
				}
			}

			textAnim = ObjectAnimator.ofFloat(tickerText, "translationX",
					scrollTo);
			// The speed scales with the view width, so 0.0001 × 1000 gives 0.1 px/ms, and a
			// 500-pixel overflow takes 500 / 0.1 = 5000 ms. Text that does not overflow gets a
			// duration of 0.
			long duration = Math.max(Double.valueOf((tickerText.getWidth() - scrollViewSize)
					/ (TEXT_ANIMATION_SPEED * scrollViewSize)).longValue(),0);
			textAnim.setDuration(duration);
			textAnim.addListener(textAnimListener);
			textAnim.setStartDelay(TEXT_ANIMATION_DELAY);
			textAnim.setInterpolator(new LinearInterpolator());
			textAnim.start();
		}

	}
}
