/*
 * Lists tracked people, one row each, showing a name, a photo, and either an address or a
 * sharing-off note, plus actions. Row 0 shows a switch for own-location tracking that stores a
 * per-circle flag in Prefs, starts or stops TrackingService, and calls
 * WelleViaActivity.setTrackingEnabled. The other rows show a directions button instead. Every
 * row's history button opens UserHistoryActivity, and tapping a row moves WelleViaActivity's
 * shared map to that person. Rows read WelleViaActivity.persons and personFlags by position.
 */
package app.wellevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.UserHistoryActivity;
import com.sylero.livetracking.location.MapPerson;
import com.sylero.livetracking.location.TrackingService;

import java.util.ArrayList;
import helpers.Prefs;

/**
 * List adapter for the family tracker screen. The constructor takes a list, but rows read names,
 * photos, coordinates and addresses from WelleViaActivity.persons, so that static list must
 * stay index-aligned with the one passed here.
 */
public class WelleViaAdapter extends ArrayAdapter {

    public final ArrayList<MapPerson> persons;
    public final Context context;
    /**
     * Static, so all instances share one inflater, and the latest constructor call replaces it.
     */
    public static LayoutInflater inflater = null;

    public WelleViaAdapter(Context context, ArrayList<MapPerson> allPersons) {
        super(context, R.layout.listitem_family_tracker, allPersons);
        this.context = context;
        this.persons = allPersons;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the list passed in, while getView indexes WelleViaActivity's lists.
        // A shorter static list makes getView hit the outer catch.
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        try {
            // A new row is inflated on every call and convertView is not reused.
            view = inflater.inflate(R.layout.listitem_family_tracker, parent, false);

            TextView tv = view.findViewById(R.id.tv_listitem_family_title);
            tv.setText(WelleViaActivity.persons.get(position).user.fullName);

            final ImageView ivIcon = view.findViewById(R.id.iv_family_tracker_icon);

            // The photo is loaded only for a non-null, non-empty URL. Otherwise the icon keeps its
            // inflated image. Picasso loads asynchronously, here with no callback.
            if(WelleViaActivity.persons.get(position).user.photoUrl!=null&&!WelleViaActivity.persons.get(position).user.photoUrl.equals("")){
                Picasso.get().load(WelleViaActivity.persons.get(position).user.photoUrl).into(ivIcon, null);
            }

            Log.d("name:",WelleViaActivity.persons.get(position).user.fullName);
            final Button sbGo = view.findViewById(R.id.sb_listitem_family_go);
            final Button sbHi = view.findViewById(R.id.sb_listitem_family_history);
            final SwitchButton sbCh = view.findViewById(R.id.sb_listitem_family_change);
            // Row 0 keeps the Go button at its inflated visibility and keeps the switch. Every
            // other row shows Go and removes the switch.
            if (position != 0){
                sbGo.setVisibility(View.VISIBLE);
                sbCh.setVisibility(View.GONE);
            }else{
                // The key joins a fixed prefix with the active circle string, so circle "c1" gives
                // "locationTrackingEnabledForc1" and each circle keeps its own setting. A missing
                // flag reads as false.
                boolean trackingEnabled = Prefs.with(context).getBoolean("locationTrackingEnabledFor"+Prefs.with(context).getString("activeCircle"), false);
                // The checked state is set before the listener below is attached, so restoring it
                // does not start or stop the service.
                if(trackingEnabled) {
                    sbCh.setChecked(true);
                }else{
                    sbCh.setChecked(false);
                }
            }



            //Click - Visit user route button
            sbHi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(context, UserHistoryActivity.class);
                        // The person's key and full name travel as the userId and userName extras.
                        // They are read from the static list at tap time, not at bind time.
                        i.putExtra("userId", WelleViaActivity.persons.get(position).key);
                        i.putExtra("userName", WelleViaActivity.persons.get(position).user.fullName);
                        context.startActivity(i);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            //Click - Go to user button
            sbGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Puts the coordinates in the daddr parameter of a maps URL and lets the
                        // system choose a handler. If none can take it, the exception is only
                        // printed.
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", WelleViaActivity.persons.get(position).latitude, WelleViaActivity.persons.get(position).longitude)));
                        context.startActivity(i);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });


            //Switch - turn tracking of my own location on or off
            sbCh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener is attached on every row, but only row 0 acts on it. Elsewhere
                    // the switch has been removed.
                    if(position==0){
                        if(isChecked){
                            // The flag is stored before the service starts, so the stored setting
                            // matches the switch even if the later calls fail.
                            Prefs.with(context).putBoolean("locationTrackingEnabledFor"+Prefs.with(context).getString("activeCircle"), true);
                            context.startService(new Intent(context, TrackingService.class));
                            WelleViaActivity.setTrackingEnabled(true);
                        }else{
                            Prefs.with(context).putBoolean("locationTrackingEnabledFor"+Prefs.with(context).getString("activeCircle"), false);
                            context.stopService(new Intent(context, TrackingService.class));
                            WelleViaActivity.setTrackingEnabled(false);
                        }
                    }
                }
            });

            TextView text = view.findViewById(R.id.tv_listitem_family_text);

            // A missing entry for this position makes get throw, and the outer catch then returns
            // the row built so far.
            boolean isLocationPublic = WelleViaActivity.personFlags.get(position);

            if(isLocationPublic) {
                text.setText(WelleViaActivity.persons.get(position).address);
            }else{
                text.setText("User closed location sharing");
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Centers the shared map on the person at zoom 16. Failures, such as a
                        // null map, are only printed.
                        LatLng newLocation = new LatLng(WelleViaActivity.persons.get(position).latitude, WelleViaActivity.persons.get(position).longitude);
                        WelleViaActivity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 16.0F));

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // After any failure, the row inflated so far is returned as it stands, or null if
            // inflation itself failed.
            e.printStackTrace();
        }


        return  view;
    }


}
