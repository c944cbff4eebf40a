// The host's part of running the app under Robolectric, for the start and the tests: the device's
// properties, the replacement server, launching SteviePlayer as a launcher does, finishing the
// opener video (Robolectric plays no media) and running the main looper while the app waits for
// the server. It supplies no part of the app.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.stevie.R;

import java.time.Duration;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.Model;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import server.ReplacementServer;
import stevie.SteviePlayer;

public class StevieHost {

	public static ReplacementServer server;

	/** A device with or without a touch screen, with or without the YouTube app. */
	public static void set_up_device(boolean touchScreen, boolean youTubeApp) throws Exception {
		server = ReplacementServer.start();
		server.reports.clear(); // as a new server: no reports from an earlier test
		Model.currentVideoTime = 0; // as in a new process: no video position kept from an earlier test
		// the stand-in player learns each video's length, as a real player does from the video
		JSONObject videos = server.data.getJSONObject("videos");
		for (Iterator<String> ids = videos.keys(); ids.hasNext();) {
			String id = ids.next();
			YouTubePlayerFragment.set_video_length(id, videos.getJSONObject(id).getInt("duration") * 1000);
		}
		// frames come with the clock, so the endless animations of progress bars end no idle
		ShadowChoreographer.setPaused(true);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, touchScreen);
		ComponentName youTube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.app.WatchActivity");
		if (youTubeApp) {
			shadowOf(pm).addActivityIfNotPresent(youTube);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(youTube, filter);
		} else {
			shadowOf(pm).removeActivity(youTube);
		}
	}

	public static ActivityController<SteviePlayer> launch(Intent intent) {
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		}
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SteviePlayer.class));
		return Robolectric.buildActivity(SteviePlayer.class, intent).setup();
	}

	/** The app started as a user starts it, up to its guide. */
	public static SteviePlayer start(boolean touchScreen, boolean youTubeApp) throws Exception {
		set_up_device(touchScreen, youTubeApp);
		SteviePlayer player = launch(null).get();
		finish_opener(player);
		if (!run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 20000)) {
			throw new AssertionError("the guide did not open");
		}
		return player;
	}

	public static void finish_opener(SteviePlayer player) {
		VideoView opener = player.findViewById(R.id.openers_player);
		if (opener.getVisibility() == View.VISIBLE) {
			shadowOf(opener).getOnCompletionListener().onCompletion(null);
		}
	}

	/** Runs the main looper, with the clock keeping pace, until the condition holds. */
	public static boolean run_until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** Moves the clock on, letting timers run, and answers arriving meanwhile. */
	public static void wait_for(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/** The texts of the visible text views under a view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
