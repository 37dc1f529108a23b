/*
 * Checks the settings screen's ten-row list and the info screen behind it. Each row must visibly
 * show its own adapter label. A click on a row must start the premium purchase screen, the info
 * screen, or nothing at all. The info screen must then show its contact, terms and privacy texts.
 * The recursive shows helper backs both text checks.
 */
package com.sylero.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Searches a view tree for an exact text. A TextView matches only if its whole text equals
     * text and the view itself is VISIBLE. A ViewGroup is searched only when VISIBLE, so a hidden
     * parent hides every descendant. Any other view, or an empty group, gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text) && view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void rowsOpenPremiumOrInfoAndHeadersDoNothing() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_settings);
        // Ten rows, so the opens table below must keep exactly ten entries, one per position.
        assertEquals(10, list.getAdapter().getCount());

        // A null entry marks a row whose click must start nothing. For example, position 1 must
        // open BuyPremiumActivity and position 6 must open WelleViaInfoActivity.
        Class<?>[] opens = {null, BuyPremiumActivity.class, null, BuyPremiumActivity.class,
                BuyPremiumActivity.class, null, WelleViaInfoActivity.class, null,
                WelleViaInfoActivity.class, WelleViaInfoActivity.class};
        for (int position = 0; position < opens.length; position++) {
            // Each row is built fresh with no convertView, so the check sees what the adapter
            // renders for that position rather than a recycled view.
            View row = list.getAdapter().getView(position, null, list);
            String label = (String) list.getAdapter().getItem(position);
            // The label doubles as the assertion message, so a failure names the row.
            assertTrue(label, shows(row, label));
            list.performItemClick(row, position, position);
            // getNextStartedActivity consumes the intent, so each pass sees only what its own
            // click started. A null row that wrongly started something fails at assertNull.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (opens[position] == null) {
                assertNull(label, started);
            } else {
                assertEquals(label, opens[position].getName(), started.getComponent().getClassName());
            }
        }

        // The info screen is built separately because the row click only records an intent;
        // nothing is actually launched.
        WelleViaInfoActivity info = Robolectric.buildActivity(WelleViaInfoActivity.class).setup().get();
        View content = info.findViewById(android.R.id.content);
        assertTrue(shows(content, info.getString(R.string.info_contact_text)));
        assertTrue(shows(content, info.getString(R.string.info_terms_text)));
        assertTrue(shows(content, info.getString(R.string.info_privacy_text)));
    }
}
