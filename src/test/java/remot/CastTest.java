package remot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.stevie.R;

import host.StevieHost;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stevie.SteviePlayer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

	static boolean reported(String event) {
		for (Map<String, String> report : new ArrayList<Map<String, String>>(StevieHost.server.reports)) {
			if (event.equals(report.get("event_name"))) {
				return true;
			}
		}
		return false;
	}

	static boolean sent(String type) {
		for (String message : new ArrayList<String>(Cast.Device.get().sent_messages())) {
			if (message.contains("\"type\":\"" + type + "\"")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void casting_connects_sets_cast_mode_and_ends_on_disconnect() throws Exception {
		StevieHost.set_up_device(true, true);
		MediaRouter.reset();
		SteviePlayer player = StevieHost.launch(null).get();
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 20000));
		Bundle extras = new Bundle();
		extras.putString(CastDevice.EXTRA_FRIENDLY_NAME, "Living Room TV");
		MediaRouter router = MediaRouter.getInstance(player);
		router.add_route("Living Room TV", extras);
		View castButton = player.findViewById(R.id.guide_cast_img);
		assertEquals(View.VISIBLE, castButton.getVisibility());
		int launches = Cast.Device.get().launches();

		castButton.performClick();
		assertTrue(StevieHost.run_until(() -> SteviePlayer.isCastMode && sent("set_cookies") && reported("2nd_screen_start"), 20000));
		assertEquals(launches + 1, Cast.Device.get().launches());
		NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

		double volume = Cast.CastApi.getVolume(null);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(Math.min(1.0, volume + 0.1), Cast.CastApi.getVolume(null), 0.001);
		for (int i = 0; i < 12; i++) {
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		assertEquals(1.0, Cast.CastApi.getVolume(null), 0.001);

		router.unselect();
		assertTrue(StevieHost.run_until(() -> reported("2nd_screen_stop") && !SteviePlayer.isCastMode, 20000));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
