/*
 * Wraps one private SharedPreferences file with a single shared editor. putInt commits at once,
 * and missing keys read as false or 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {

  public SharedPreferences.Editor  editor;
  SharedPreferences prefs;
  int mode = Context.MODE_PRIVATE;

  public PrefsStore(final Context context) {
    prefs = context.getSharedPreferences("myprefs.sticker", mode);
    editor = prefs.edit();
  }

  public final Boolean getBoolean(final String key) {
    return prefs.getBoolean(key, false);
  }

  public final void putInt(final String key, final Integer value) {
    editor.putInt(key, value);
    // commit writes on the calling thread before it returns.
    editor.commit();
  }

  public final Integer getInt(final String key) {
    return prefs.getInt(key, 0);
  }
}
