/*
 * Types text out on the main looper: animateText resets the text and index on the UI thread, then
 * characterAdder shows one more character of the text after each delay until the whole text is
 * shown.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text out, one character every delay.
 */
public class TypeWriter extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private CharSequence text = "";
	private int index;
	private long delay = 40;

	private final Runnable characterAdder = new Runnable() {
		@Override
		public void run() {
			// The first tick shows an empty prefix, so "abc" takes four ticks ("", "a", "ab",
			// "abc"). After the last tick index is 4, which is more than 3, so no further tick is
			// posted.
			setText(text.subSequence(0, index++));
			if (index <= text.length()) {
				handler.postDelayed(characterAdder, delay);
			}
		}
	};

	public TypeWriter(Context context) {
		super(context);
	}

	public TypeWriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateText(Activity activity, final CharSequence txt) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				text = txt == null ? "" : txt;
				index = 0;
				setText("");
				// Removes any pending tick of an earlier animation so two animations never share
				// index.
				handler.removeCallbacks(characterAdder);
				handler.postDelayed(characterAdder, delay);
			}
		});
	}

	/**
	 * Applies from the next tick that gets posted.
	 */
	public void setCharacterDelay(int millis) {
		delay = millis;
	}
}
