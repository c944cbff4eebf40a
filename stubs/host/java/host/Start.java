// The start: the replacement server, then stevie.SteviePlayer under Robolectric as a launcher starts
// it on a landscape touch screen device with the YouTube app. It prints what the screen shows and
// saves a screenshot to target/stevie.png. Run: see README.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.stevie.R;

import java.io.FileOutputStream;

import model.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stevie.SteviePlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		StevieHost.wait_for(2000);
		System.out.println("Guide: " + StevieHost.texts(player.findViewById(R.id.inner_guide_container)));
		System.out.println("Player state: " + PlayerState.get_current_player_state());
		View screen = player.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/stevie.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/stevie.png");
	}
}
