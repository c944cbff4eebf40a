/*
 * Saves and reads string values in a private SharedPreferences file named after TAG, using the
 * activity only as the context.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import stevie.SteviePlayer;

public class PersistentCache {

    private static String TAG = "PersistentCache";
    public static String UUID = "uuid";
    
    public PersistentCache() {
    }
    
    
    public static void set_persistent_cache(SteviePlayer _activity, String key, String value) {
        
        SharedPreferences settings = _activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        
        // commit writes synchronously, so a read right after sees the value.
        editor.commit(); // commit changes
    }
    
    
    public static String get_persistent_cache(SteviePlayer _activity, String key) {
        
        SharedPreferences settings = _activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Null means the key was never set.
        return settings.getString(key, null);
    }
    
}
