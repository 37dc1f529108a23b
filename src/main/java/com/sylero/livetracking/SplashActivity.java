package com.sylero.livetracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.fragments.TutorialFragment;
import helpers.AppHelper;
import helpers.Prefs;

/**
 * Launcher. Notes whether accessibility is on, shows the tutorial pages on the first start, then
 * opens the map for a signed-in user or the sign-in screen for anyone else.
 */
public class SplashActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();
    public final Context context = this;

    /**
     * Read by other screens, which show a long toast instead of a modal dialog when it is true.
     */
    public static boolean accessibilityEnabled = false;

    public PagerAdapter pagerAdapter;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing manager counts as off. The value is read only here, so a later change is seen
        // at the next launch.
        accessibilityEnabled = accessibilityManager != null && accessibilityManager.isEnabled();

        // The tutorial is shown once; logout clears all preferences, so it shows again after it.
        if (Prefs.with(context).getBoolean("tutorialSeen", false)) {
            // Returns before setContentView, so a returning user never sees the tutorial layout.
            openNextScreen();
            return;
        }

        setContentView(R.layout.activity_splash);

        pager = findViewById(R.id.vp_splash_tutorial);
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        Button next = findViewById(R.id.btn_splash_continue);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before leaving, so a later launch skips the tutorial until logout clears
                // it.
                Prefs.with(context).putBoolean("tutorialSeen", true);
                openNextScreen();
            }
        });
    }

    /**
     * Both the saved flag and a live Firebase user are needed: the flag alone may outlive the
     * session, and a session alone may belong to a user who logged out.
     */
    public void openNextScreen() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Intent intent;
        if (Prefs.with(context).getBoolean("loggedIn", false) && user != null) {
            // Set before the map opens, because its screens read the user's id from this field.
            LoginActivity.currentUser = user;
            intent = new Intent(context, WelleViaActivity.class);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        startActivity(intent);
        // finish drops the splash, so Back from the next screen does not come back here.
        finish();
    }

    public class TutorialPagerAdapter extends FragmentPagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only for pages it has not built yet; i runs from 0
            // to 5.
            return new TutorialFragment(i);
        }

        @Override
        public int getCount() {
            return 6;
        }
    }
}
