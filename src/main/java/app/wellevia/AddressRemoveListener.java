package app.wellevia;

import android.content.DialogInterface;
import android.view.View;

import app.wellevia.adapter.AddressListAdapter;
import com.sylero.livetracking.WelleViaAddressesActivity;
import com.sylero.livetracking.LoginActivity;

public class AddressRemoveListener implements DialogInterface.OnClickListener {

    public final int position;

    public AddressRemoveListener(int position) {
        this.position = position;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            WelleViaAddressesActivity.database.c("Users").c(LoginActivity.currentUser.S()).c("addresses").c(WelleViaAddressesActivity.addressIds.get(this.position)).f();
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
            d.d.c.o.i_2.a().b(e);
        }
    }
}
