/*
 * Checks the saved places screen. Places under the signed-in user's addresses node are listed by
 * name, with a street looked up through the geocoder. Each delete asks for confirmation, and only
 * the positive button removes the entry from the database and from the list. An empty list shows
 * the empty-state text instead. The screen keeps its lists and views in static fields, so setUp
 * clears both lists and signs in fresh before each test.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylero.livetracking.location.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderFeed.class)
public class WelleViaAddressesActivityTest {

    /**
     * The signed-in user's addresses node. Tests write places to it before start and read it back
     * after deletes.
     */
    private DatabaseReference saved;

    @Before
    public void setUp() {
        Backend.reset();
        WelleViaAddressesActivity.addresses.clear();
        WelleViaAddressesActivity.addressIds.clear();
        saved = FirebaseDatabase.getInstance().getReference().child("Users")
                .child(Backend.signIn().getUid()).child("addresses");
    }

    private static void start() {
        // No reference is kept, so the helpers read the static addressList and emptyText left by
        // the most recently started screen.
        Robolectric.buildActivity(WelleViaAddressesActivity.class).setup();
        Backend.idle();
    }

    private static String text(int position, int id) {
        ListView list = WelleViaAddressesActivity.addressList;
        // The row is built fresh with no convertView, so it shows the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static AlertDialog delete(int position) {
        ListView list = WelleViaAddressesActivity.addressList;
        // The delete button opens a confirmation dialog, which is returned as the latest dialog.
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_listitem_family_addresses_delete).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // getButton needs a shown dialog. The idle lets the delete reach the database before the
        // assertions run.
        dialog.getButton(button).performClick();
        Backend.idle();
    }

    @Test
    public void listsPlacesWithStreetAndDeletesAfterConfirmation() {
        android.location.Address street = new android.location.Address(Locale.getDefault());
        street.setAddressLine(0, "1 Main Street");
        // Only row 0's street is asserted, so a single queued result is enough.
        GeocoderFeed.addresses.add(street);
        saved.push().setValue(new Address(1L, 41.0, 29.0, "Home"));
        saved.push().setValue(new Address(2L, 41.1, 29.1, "Work"));
        start();

        assertEquals(2, WelleViaAddressesActivity.addressList.getAdapter().getCount());
        assertEquals("Home", text(0, R.id.tv_listitem_adresses_title));
        assertEquals("1 Main Street", text(0, R.id.tv_listitem_adresses_text));
        assertEquals("Work", text(1, R.id.tv_listitem_adresses_title));

        // The negative button leaves both entries. The positive button removes Home, and Work
        // moves up to row 0 while the empty text stays hidden.
        press(delete(0), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ((Map<?, ?>) read(saved)).size());
        press(delete(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((Map<?, ?>) read(saved)).size());
        assertEquals("Work", text(0, R.id.tv_listitem_adresses_title));
        assertEquals(View.GONE, WelleViaAddressesActivity.emptyText.getVisibility());

        press(delete(0), DialogInterface.BUTTON_POSITIVE);
        // Deleting the last entry removes the whole addresses node, so read returns null, the list
        // is empty and the empty text shows.
        assertNull(read(saved));
        assertEquals(0, WelleViaAddressesActivity.addressList.getAdapter().getCount());
        assertEquals(View.VISIBLE, WelleViaAddressesActivity.emptyText.getVisibility());
    }

    @Test
    public void noPlacesShowsTheEmptyStateAndNoStreetLeavesTheTextBlank() {
        start();
        assertEquals(View.VISIBLE, WelleViaAddressesActivity.emptyText.getVisibility());

        // The geocoder finds nothing for the place: its row still shows the name.
        saved.push().setValue(new Address(1L, 41.0, 29.0, "Home"));
        // A second start in the same test, now with one place. Nothing is queued on the geocoder,
        // so the street is blank while the name still shows.
        start();
        assertEquals(View.GONE, WelleViaAddressesActivity.emptyText.getVisibility());
        assertEquals("Home", text(0, R.id.tv_listitem_adresses_title));
        assertEquals("", text(0, R.id.tv_listitem_adresses_text));
    }
}
