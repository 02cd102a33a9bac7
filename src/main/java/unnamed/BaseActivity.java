package unnamed;

import android.app.Activity;

/**
 * Base of the app's screens without an action bar; they use only Activity members on it.
 */
public class BaseActivity extends Activity {
}
