/*
 * Shows all pulled birthday items in one horizontal row and scrolls the row left when there are
 * more than two. A timer whose length grows with the item count then sends NEXT_ELEMENT to the
 * handler. The handler calls next_element, which removes the view and tells the program that the
 * bottom element has finished. pull_data_from_stacks must run before start_element, because
 * load_element_data reads data.size() and data starts out null.
 */
package elements;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stevie.R;

import model.Model;

import org.json.JSONObject;

import stacks.SocialObject;

import stevie.Program;
import stevie.SteviePlayer;

import utils.StevieTimer;
import utils.Utils;

public class BirthdayTicker extends Element {

	private final String TAG = this.getClass().getSimpleName();

	public BirthdayTicker(JSONObject jsonElement) {
		super(jsonElement);
	}

	// invoked to start the element on the stevie player
	@Override
	public void start_element(SteviePlayer steviePlayer) {
		super.start_element(steviePlayer); // calls the parent (Element) start_element
		Log.d(TAG, "start_element BirthdayTicker ------");

		// super.start_element has already set steviePlayer and elementHandler, and
		// load_element_data below uses both.
		sidebarFrame = (FrameLayout) steviePlayer.findViewById(R.id.tickers_container);
		// inflate the element's view from the layout
		sidebarView = (LinearLayout) ((LayoutInflater) steviePlayer.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.birthday_ticker, null);

		// A fixed width of 20000000 pixels gives the row room to lay out every item side by side
		// instead of being held to the frame's width.
		sidebarView.setLayoutParams(new LayoutParams(20000000, LayoutParams.MATCH_PARENT));
		LinearLayout birthdayScrollContainer = (LinearLayout) sidebarView.findViewById(R.id.birthday_scroll_container);
		elementContentView = (LinearLayout) sidebarView.findViewById(R.id.birthday_container);

		// The ticker and title colors go through Color.parseColor, which throws
		// IllegalArgumentException on a string it cannot parse. The style fields therefore have to
		// hold valid color strings.
		birthdayScrollContainer.setBackgroundColor(Color.parseColor(tickerColore));
		sidebarView.findViewById(R.id.ticker_title).setBackgroundColor(Color.parseColor(styleTitleBackgroundColor));
		((TextView) sidebarView.findViewById(R.id.ticker_title)).setText(styleTitleText);
		((TextView) sidebarView.findViewById(R.id.ticker_title)).setTextColor(Color.parseColor(styleTitleColor));
		elementContentView.setBackgroundColor(Color.parseColor(tickerColore));
		// The frame stays hidden while the view is attached and filled, and is shown only once the
		// items are in place.
		sidebarFrame.setVisibility(View.INVISIBLE);
		sidebarFrame.addView(sidebarView);
		// This override ignores both arguments and reads the data field instead.
		load_element_data(null, null); // fill the ticker with the pulled data
		sidebarFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void pull_data_from_stacks() {
		Log.d(TAG, "pull " + dataName +" from Stacks to Element");
		data = Model.stacks.get_stack_data(dataName, itemsAmount, false);
	}

	@Override
	void load_element_data(View dataView, SocialObject socialObjectdata) {

		int animtionTime;
		LayoutInflater inflater = (LayoutInflater) steviePlayer.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// One item view is inflated per entry, in list order, and appended to elementContentView.
		int itemNumber = data.size();
		for (int i = 0; i < itemNumber; i++) {
			LinearLayout birthdayTickerItem = (LinearLayout) inflater.inflate(R.layout.birthday_ticker_item, null);
			birthdayTickerItem.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			SocialObject itemData = data.get(i);

			ImageView userImgView = (ImageView) birthdayTickerItem.findViewById(R.id.user_img);
			TextView userNameView = (TextView) birthdayTickerItem.findViewById(R.id.user_name);
			TextView dateView = (TextView) birthdayTickerItem.findViewById(R.id.date);

			userNameView.setText(itemData.get_sharer_name());
			// Example: age 30, day 4, month 7 give "  30 , (4 / 7)  ", padded with two spaces on
			// each side.
			dateView.setText("  " + itemData.get_next_birthday_age() + " , (" + itemData.get_birthday_day() + " / " +
					itemData.get_birthday_month() + ")  ");

			Utils.picasso_load_image(steviePlayer, userImgView, itemData.get_sharer_picture_square());

			elementContentView.addView(birthdayTickerItem);
		}

		// Only lists of more than two items scroll. For example, 4 items move from 0 to -1000
		// pixels over 18000 ms.
		if (itemNumber > 2) {
			// scroll the items to the left
			Animation animationToLeft = new TranslateAnimation(0, itemNumber * -250, 0, 0);
			// 4.5 seconds for a single ticker item
			animtionTime = itemNumber * 4500;
			animationToLeft.setDuration(animtionTime);
			elementContentView.setAnimation(animationToLeft);
		}
		// wait until the animation will finish
		nextElementTimer = new StevieTimer(itemNumber * 4500) {
			@Override
			public void onFinish() {
				elementHandler.sendEmptyMessage(ElementHandler.NEXT_ELEMENT);
			}
		};

		nextElementTimer.start();

	}

	@Override
	void next_element() {

		// Reached through ElementHandler once the timer finishes.
		Log.e(TAG, "next_BirthdayTicker (finished)");
		// Only the inflated sidebarView is dropped; the ticker views beside it stay for the next
		// Ticker, and start_element inflates a fresh one each time.
		sidebarFrame.removeView(sidebarView);
		sidebarFrame.setVisibility(View.INVISIBLE);
		Log.i(TAG, "no more data");
		// send msg to program
		Utils.send_msg_to_program(TAG, Program.ProgramHandler.BOTTOM_ELEMENT_FINISHED);
		// Resetting the pointer and the started flag lets the element be started again from its
		// first item.
		currentDataPointer = 0;
		isStarted = false;

		sidebarView.removeView(elementContentView);

	}

}
