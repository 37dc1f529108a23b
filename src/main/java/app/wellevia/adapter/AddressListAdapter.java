/*
 * List adapter for saved places: each row shows the place name, a street address looked up from
 * its latitude and longitude, and a delete button. Rows are inflated anew on every call. Delete
 * opens a confirmation dialog built on the static WelleViaAddressesActivity.activityContext, and
 * confirming hands the row position to AddressRemoveListener.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylero.livetracking.WelleViaAddressesActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.wellevia.AddressRemoveListener;
import app.wellevia.EmptyDialogListener;

import androidx.appcompat.app.AlertDialog;

public class AddressListAdapter extends ArrayAdapter<Address> {
    public final Context context;
    /**
     * Same list given to the superclass, so the row count follows its size.
     */
    public final ArrayList<Address> addresses;

    public AddressListAdapter(final Context context, final ArrayList<Address> addresses) {
        // getView below inflates its own layout, so the resource passed here is not used for the
        // rows.
        super(context, R.layout.listitem_family_followers, addresses);
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.listitem_family_addresses, parent, false);
        ((TextView) rowView.findViewById(R.id.tv_listitem_adresses_title)).setText(addresses.get(position).name);

        try {
            final TextView addressText = rowView.findViewById(R.id.tv_listitem_adresses_text);
            // Reverse geocoding runs on every getView call, uses the device's default locale and
            // asks for one result.
            final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // The local list shadows the field, so this.addresses is needed to reach the saved
            // places.
            final List<android.location.Address> addresses = geocoder.getFromLocation(this.addresses.get(position).latitude,
                    this.addresses.get(position).longitude, 1);
            // A null result leaves the text empty. An empty result list throws in get(0) and, like
            // a geocoder I/O failure, is caught below, so the row still shows without an address.
            addressText.setText(addresses != null ? addresses.get(0).getAddressLine(0) : null);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final Button deleteButton = rowView.findViewById(R.id.btn_listitem_family_addresses_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(WelleViaAddressesActivity.activityContext);
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setMessage(WelleViaAddressesActivity.activityContext.getResources()
                        .getString(R.string.addresses_delete_confirmation));
                // The row's position is fixed into the listener when the row is built.
                builder.setPositiveButton(android.R.string.ok, new AddressRemoveListener(position))
                        .setNegativeButton(android.R.string.cancel, new EmptyDialogListener())
                        .show();
            }
        });
        return rowView;
    }
}
