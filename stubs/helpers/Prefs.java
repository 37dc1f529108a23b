// Stand-in for the app's outside preferences helper (no registry serves it): one instance over the
// app's SharedPreferences file, kept in the static field a.
package f.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a {

    public static SharedPreferences a;
    private static a instance;

    /** Re-reads a on every call, so it always belongs to the current application. */
    public static a f(Context context) {
        a = context.getApplicationContext().getSharedPreferences("livetracking", Context.MODE_PRIVATE);
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public boolean a(String key) {
        return a.contains(key);
    }

    public String b(String key) {
        return a.getString(key, "");
    }

    public String c(String key, String def) {
        return a.getString(key, def);
    }

    public boolean d(String key, boolean def) {
        return a.getBoolean(key, def);
    }

    /** Doubles are stored as their raw long bits; 0 when absent. */
    public Double e(String key) {
        return Double.longBitsToDouble(a.getLong(key, 0));
    }

    public void g(String key, String value) {
        a.edit().putString(key, value).apply();
    }

    public void h(String key, boolean value) {
        a.edit().putBoolean(key, value).apply();
    }
}
