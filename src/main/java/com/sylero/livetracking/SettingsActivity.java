/*
 * Builds the settings list from string resources and routes taps by row position. The buy,
 * change-plan and restore rows all open BuyPremiumActivity, and the contact, terms and privacy
 * rows all open WelleViaInfoActivity. Neither intent carries an extra saying which row was tapped,
 * so the target screens cannot tell them apart.
 */
package com.sylero.livetracking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.wellevia.adapter.SettingsMenuAdapter;

import java.util.ArrayList;
import helpers.AppHelper;
import helpers.Prefs;

/**
 * Settings: premium, restore, contact, terms and privacy rows under section headers.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The simple class name, here "SettingsActivity".
     */
    public final String tag = getClass().getSimpleName();
    /**
     * The activity itself, kept in a field so the anonymous click listener can reach it without
     * SettingsActivity.this.
     */
    public final Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a stored "locale" key, applyLocale is not called at all.
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }
        setTitle(getResources().getString(R.string.settings_title));
        setContentView(R.layout.activity_settings);

        // SettingsMenuAdapter styles rows by position: headers at 0, 2, 5 and 7, so this order is
        // the contract with it and with the switch below.
        ArrayList<String> menuItems = new ArrayList<>();
        // Positions run from 0 to 9 in add order. Inserting one row shifts every later index, so
        // the switch cases and the adapter's header positions must move with it. For example, a
        // new row at 2 would make restore 5, which the adapter treats as a header.
        menuItems.add(getResources().getString(R.string.settings_titles_premium));
        menuItems.add(getResources().getString(R.string.settings_premium_buy));
        menuItems.add(getResources().getString(R.string.settings_titles_plan));
        menuItems.add(getResources().getString(R.string.settings_premium_change));
        menuItems.add(getResources().getString(R.string.settings_premium_restore));
        menuItems.add(getResources().getString(R.string.settings_titles_support));
        menuItems.add(getResources().getString(R.string.settings_contact));
        menuItems.add(getResources().getString(R.string.settings_titles_legal));
        menuItems.add(getResources().getString(R.string.settings_terms));
        menuItems.add(getResources().getString(R.string.settings_privacy));

        ListView menuList = findViewById(R.id.lv_settings);
        menuList.setAdapter(new SettingsMenuAdapter(context, menuItems));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows have no case and do nothing.
                switch (position) {
                    // Rows 1, 3 and 4 are buy, change plan and restore.
                    case 1:
                    case 3:
                    case 4: {
                        Intent premium = new Intent(context, BuyPremiumActivity.class);
                        context.startActivity(premium);
                        break;
                    }

                    // Rows 6, 8 and 9 are contact, terms and privacy.
                    case 6:
                    case 8:
                    case 9: {
                        Intent info = new Intent(context, WelleViaInfoActivity.class);
                        context.startActivity(info);
                        break;
                    }
                }
            }
        });
    }
}
