package com.sylero.livetracking;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylero.livetracking.location.Location;

import app.ui.yearpicker.DatePickerDialog;
import app.wellevia.HistoryLocationListener;
import app.wellevia.TimedHistoryListener;

import java.util.Calendar;
import helpers.AppHelper;
import helpers.Prefs;

/**
 * One user's stored route: every point of Locations/<userId> on the map, joined in order, and a
 * date range (from the menu) that redraws only the points inside it. Opened with the extras
 * "userId" and "userName".
 */
public class UserHistoryActivity extends AppCompatActivity implements OnMapReadyCallback, DatePickerDialog.OnDateRangeSetListener {

    public final String tag = getClass().getSimpleName();
    public final Context context = this;

    // Static because HistoryLocationListener and TimedHistoryListener read them from the class.
    public static GoogleMap googleMap;
    public static ProgressDialog progressDialog;

    /**
     * Shared by both listeners and never reset, so a date range's camera fit also covers the
     * points drawn before it.
     */
    public LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    public Location lastLocation;
    public int addedCount;

    public DatabaseReference database;
    public String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }
        userId = getIntent().getStringExtra("userId");
        setTitle(getIntent().getStringExtra("userName"));
        setContentView(R.layout.activity_user_history);

        database = FirebaseDatabase.getInstance().getReference();

        // Cannot be dismissed by Back or a touch outside; it stays until closed in code.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.history_map);
        // onMapReady follows once the map is ready; googleMap is null until then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Shown before the read so it covers the whole load.
        progressDialog.show();
        // A one-time read: points stored afterwards appear only with a later read, such as a date
        // range.
        database.child("Locations").child(userId).addListenerForSingleValueEvent(new HistoryLocationListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history_date_range) {
            DatePickerDialog.newInstance(this).show(getSupportFragmentManager(), "dateRangePicker");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the points from the start of the first day (00:00:00.000) to the end of the last
     * (23:59:59.999), in epoch milliseconds.
     */
    @Override
    public void onDateRangeSet(Calendar start, Calendar end) {
        // e.g. start 6 January 14:32 and end 8 January 09:10 give 6 January 00:00:00.000 to 8
        // January 23:59:59.999, both ends inclusive.
        Calendar from = (Calendar) start.clone();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) end.clone();
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);
        to.set(Calendar.MILLISECOND, 999);

        // Everything drawn so far is removed before the range's points are drawn.
        googleMap.clear();
        lastLocation = null;
        progressDialog.show();
        // The whole node is read again; TimedHistoryListener gets the range as epoch milliseconds
        // to pick points from it.
        database.child("Locations").child(userId)
                .addListenerForSingleValueEvent(new TimedHistoryListener(this, from.getTimeInMillis(), to.getTimeInMillis()));
    }
}
