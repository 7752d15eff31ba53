/*
 * Wraps a SharedPreferences instance, by default the app's default preference file, for storing
 * and reading long values. One Editor is created in the constructor and reused for every write.
 */
package com.lornevel.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private Context context;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    public PreferenceHelper(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        // The editor is created once here, so prefs must not be null.
        editor = prefs.edit();
    }

    public PreferenceHelper(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void putLong(final String key, final long val) {
        editor.putLong(key, val);
        // commit writes synchronously on the calling thread, so the value is on disk when putLong
        // returns.
        editor.commit();
    }

    public long getLong(final String key, final long defval) {
        return prefs.getLong(key, defval);
    }
}
