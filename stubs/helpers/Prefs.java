// Stand-in for the app's outside preferences helper (no registry serves it): one instance over the
// app's SharedPreferences file, kept in the static field sharedPreferences.
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static SharedPreferences sharedPreferences;
    private static Prefs instance;

    /** Re-reads sharedPreferences on every call, so it always belongs to the current application. */
    public static Prefs with(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("livetracking", Context.MODE_PRIVATE);
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    /** Doubles are stored as their raw long bits; 0 when absent. */
    public Double getDouble(String key) {
        return Double.longBitsToDouble(sharedPreferences.getLong(key, 0));
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
