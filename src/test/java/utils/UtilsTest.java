/*
 * Unit tests for three Utils helpers: formatting a millisecond duration as clock text, treating
 * null, "null" and "" alike as null, and reading a view's channel tags into a map keyed by
 * resource id.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.stevie.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void time_format_pads_minutes_and_seconds_and_shows_hours_only_when_needed() {
		// 125000 ms is 125 s, 2 min 5 s, so both parts are padded to two digits: 02:05.
		assertEquals("02:05", Utils.get_time_format(125000));
		// 3725000 ms is 3725 s, 1 h 2 min 5 s; the hour shows without padding: 1:02:05.
		assertEquals("1:02:05", Utils.get_time_format(3725000));
		// 999 ms is under a second and is truncated, not rounded, to 00:00.
		assertEquals("00:00", Utils.get_time_format(999));
	}

	@Test
	public void is_null_takes_the_text_null_and_empty_as_null() {
		assertTrue(Utils.is_null(null));
		assertTrue(Utils.is_null("null"));
		assertTrue(Utils.is_null(""));
		assertFalse(Utils.is_null("Ada"));
	}

	@Test
	public void channel_details_come_from_the_view_tags_with_the_name_as_slide_name() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setTag(R.id.CHANNEL_CODE, "music");
		// The name is set under CHANNEL_MANE but is read back under LOADING_SLIDE_NAME.
		view.setTag(R.id.CHANNEL_MANE, "Music");
		view.setTag(R.id.EXTRA_DETAILS, "{}");
		HashMap<Integer, String> details = Utils.get_channel_details(view);
		assertEquals("music", details.get(R.id.CHANNEL_CODE));
		assertEquals("Music", details.get(R.id.LOADING_SLIDE_NAME));
		assertEquals("{}", details.get(R.id.EXTRA_DETAILS));
		// No colour tag was set, so the map holds no value for it.
		assertEquals(null, details.get(R.id.LOADING_SLIDE_COLOR));
	}
}
