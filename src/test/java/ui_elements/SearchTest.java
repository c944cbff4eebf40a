/*
 * Checks the search panel. It covers typed text that finds matching channels, a search with
 * nothing to watch that shows the server's message and suggestions, the clear button, the hint on
 * an empty enter, and closing with back. Results are read from Search.MyAdapter.adapterList
 * through row, and starting a row's channel is confirmed through WatchTest.reported.
 */
package ui_elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stevie.R;

import host.StevieHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stevie.SteviePlayer;
import stevie.WatchTest;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Returns the channel_name text of row i, or null while the list is unset or holds fewer than
	 * i+1 rows, so it can be polled before results arrive.
	 */
	static String row(int i) {
		RelativeLayout[] rows = Search.MyAdapter.adapterList;
		return rows == null || rows.length <= i ? null : ((TextView) rows[i].findViewById(R.id.channel_name)).getText().toString();
	}

	@Test
	public void typing_finds_a_channel_and_its_row_plays_it() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.search_img).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.search_view).getVisibility());
		EditText input = player.findViewById(R.id.input_search);
		// Two quick edits followed by a 400 ms wait: the rows must match the final text.
		input.setText("jaz");
		input.setText("jazz");
		StevieHost.wait_for(400);
		assertTrue(StevieHost.run_until(() -> "Jazz Classics".equals(row(0)), 10000));
		// an answer for text the user has since changed is dropped
		Search.set_search_result("jaz", new model.Channel[0], null);
		assertEquals("Jazz Classics", row(0));
		// Clicking the row must start the matched channel's program, checked through the program
		// field of the start report.
		Search.MyAdapter.adapterList[0].performClick();
		assertTrue(StevieHost.run_until(() -> WatchTest.reported("video_playing_start", "program", "jazz-0"), 20000));
	}

	@Test
	public void a_search_without_videos_shows_the_servers_text_and_its_suggestions() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.search_img).performClick();
		EditText input = player.findViewById(R.id.input_search);
		input.setText("zzz");
		StevieHost.wait_for(400);
		// Enter is pressed only once currentInputChannel is set, so it acts on the finished lookup
		// for the typed text.
		assertTrue(StevieHost.run_until(() -> Search.currentInputChannel != null, 10000));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		StevieHost.wait_for(600);
		TextView message = player.findViewById(R.id.search_msg);
		assertTrue(StevieHost.run_until(() -> message.getVisibility() == View.VISIBLE, 10000));
		assertEquals("Nothing to watch on zzz. Try one of these:", message.getText().toString());
		// The first row now holds a suggested channel, not the text that was typed.
		assertEquals("Music", row(0));
		Search.MyAdapter.adapterList[0].performClick();
		assertTrue(StevieHost.run_until(() -> WatchTest.reported("video_playing_start", "program", "music-0"), 20000));
	}

	@Test
	public void the_x_clears_enter_without_a_channel_hints_and_back_closes() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.search_img).performClick();
		EditText input = player.findViewById(R.id.input_search);
		input.setText("news");
		player.findViewById(R.id.x_icon).performClick();
		assertEquals("", input.getText().toString());
		// Both the down and the up action of one enter press are sent on the emptied field.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		StevieHost.wait_for(600);
		assertEquals("Try to search something", ShadowToast.getTextOfLatestToast());
		// one press, one hint
		assertEquals(1, ShadowToast.shownToastCount());
		// Back must close the search panel and leave the guide open.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(StevieHost.run_until(() -> player.findViewById(R.id.search_view).getVisibility() != View.VISIBLE
				&& SteviePlayer.guideScreen.is_guide_opened(), 5000));
	}
}
