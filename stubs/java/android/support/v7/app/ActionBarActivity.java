// Stand-in for the support library's ActionBarActivity (appcompat-v7), which no registry serves as a jar.
// The app uses only the framework action bar and Activity members, so this is a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
