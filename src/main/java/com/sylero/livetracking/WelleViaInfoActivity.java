/*
 * Shows the info screen. onCreate applies the locale saved under the "locale" preference when one
 * exists, then inflates the info layout. The class keeps no other state or behaviour besides its
 * tag and context fields.
 */
package com.sylero.livetracking;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import helpers.AppHelper;
import helpers.Prefs;

@SuppressWarnings("deprecation")
public class WelleViaInfoActivity extends AppCompatActivity {

    private final String tag = getClass().getSimpleName();

    public final Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with( context ).contains( "locale" ))
            AppHelper.applyLocale( context, Prefs.with( context ).getString( "locale", "" ) );
        setContentView(R.layout.activity_family_tracker_info);
    }

}
