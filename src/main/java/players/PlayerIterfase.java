/*
 * Common contract that both players here implement, so callers can load, seek, play, pause, attach
 * or remove either one. Absolute seeks and load offsets take seconds, while relative seeks,
 * position and duration use milliseconds.
 */
package players;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayer;

public interface PlayerIterfase {

	void replay();

	int get_current_time_millis();

	void load_and_play_video(String videoIdToLoad, int time_in_sec);

	void pause();

	void seek_to(int timeInSec);

	void clean_up();

	void set_youtube_player(YouTubePlayer mYouTubePlayer);

	void load_to_view(FragmentManager fm, int id);

	void play();

	void remove_view(FragmentManager fm);

	boolean is_playing();

	void seek_to_relative_forward_millis(int time_in_millis);

	void seek_to_relative_backwards_millis(int time_in_millis);

	View getView();

	void detach(FragmentTransaction ft);

	int get_duration_millis();
}
