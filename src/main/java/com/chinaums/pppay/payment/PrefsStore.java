package com.chinaums.pppay.payment;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chinaums.pppay.app.AppHolder;

import java.lang.reflect.Field;

/**
 * Saves fields to SharedPreferences.
 */
public class PrefsStore {
    /**
     * Get the class object and map out each of the fields and store them as string values in SharedPreferences
     * @param classObj Class obj
     * @param type The type of class
     */
    public static void saveFieldsToPrefs(Object classObj, Class<?> type) {
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                putPref(field.getName(), String.valueOf(field.get(classObj)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Basic method to retrieve shared prefs
     * @return Basic shared prefs
     */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppHolder.getContext());
    }

    /**
     * Put a particular preference value in 'key' and 'value'. This is a helper
     * method to ensure the shared preferences is being edited and saved correctly.
     * @param key Key
     * @param value Value
     */
    public static void putPref(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
}
