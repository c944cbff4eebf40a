// Stand-in for support-v4's ShareCompat (served only as an AAR): builds the ACTION_SEND intent.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class ShareCompat {

	public static class IntentBuilder {

		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public static IntentBuilder from(Activity activity) {
			return new IntentBuilder();
		}

		public IntentBuilder setType(String type) {
			intent.setType(type);
			return this;
		}

		public IntentBuilder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
