package volley_utils;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView whose image can be kept when the view leaves the window, as the guide
 * removes and re-adds its tiles.
 */
public class StevieImageView extends NetworkImageView {

	private boolean keepOnDetach = false;

	public StevieImageView(Context context) {
		super(context);
	}

	public StevieImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StevieImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * From now on a detach keeps the loaded image and its request.
	 */
	public void cancelDetachedFromWindow() {
		keepOnDetach = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (!keepOnDetach) {
			super.onDetachedFromWindow();
		}
	}
}
