package stevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.stevie.R;

import host.StevieHost;

import model.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stevie.login.LogIn;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void start_up_reaches_the_guide_with_the_servers_channels() throws Exception {
		StevieHost.set_up_device(true, true);
		SteviePlayer player = StevieHost.launch(null).get();
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened()
				&& StevieHost.texts(player.findViewById(R.id.inner_guide_container)).contains("Featured"), 20000));
		assertTrue(StevieHost.texts(player.findViewById(R.id.inner_guide_container)).contains("News"));
		assertEquals(View.GONE, player.findViewById(R.id.openers_player).getVisibility());
		assertEquals(false, LogIn.config.android_native_youtube == null);
		assertEquals(PlayerState.GUIDE, PlayerState.get_current_player_state());
	}
}
