/*
 * Deletes one saved address when its dialog button is pressed. It removes the database entry under
 * the current user's addresses node and drops the matching entries from the activity's shared
 * static id and address lists. It then shows or hides the empty-state text and rebuilds the list
 * adapter from the remaining addresses.
 */
package app.wellevia;

import android.content.DialogInterface;
import android.view.View;

import app.wellevia.adapter.AddressListAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sylero.livetracking.WelleViaAddressesActivity;
import com.sylero.livetracking.LoginActivity;

public class AddressRemoveListener implements DialogInterface.OnClickListener {

    /**
     * Index into both addressIds and addresses, so the two lists must stay in the same order for
     * one index to name the same address.
     */
    public final int position;

    public AddressRemoveListener(int position) {
        this.position = position;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // The database key is read before the list removals below, since those shift every
            // later entry down by one.
            WelleViaAddressesActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("addresses").child(WelleViaAddressesActivity.addressIds.get(this.position)).removeValue();
            WelleViaAddressesActivity.addressIds.remove(this.position);
            WelleViaAddressesActivity.addresses.remove(this.position);

            if (WelleViaAddressesActivity.addresses.size() == 0) {
                WelleViaAddressesActivity.emptyText.setVisibility(View.VISIBLE);
            } else {
                WelleViaAddressesActivity.emptyText.setVisibility(View.GONE);
            }

            AddressListAdapter addressListAdapter = new AddressListAdapter(WelleViaAddressesActivity.activityContext, WelleViaAddressesActivity.addresses);
            WelleViaAddressesActivity.addressList.setAdapter(addressListAdapter);
        } catch (Exception e) {
            // Any failure, such as a position past the end of the lists, is only reported to
            // Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
