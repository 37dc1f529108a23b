// Stand-in for the app's outside helper (no registry serves it): tells the user something went
// wrong, and applies a saved language.
package helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.sylero.livetracking.R;

import java.util.Locale;

public class AppHelper {

    public static void showError(Context context) {
        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
    }

    /** Makes the language code (e.g. "tr") the default locale and that of the context's resources. */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context, String locale) {
        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(newLocale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }
}
