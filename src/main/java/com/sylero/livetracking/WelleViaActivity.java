/*
 * Shows a map of the members of the user's active circle, lets the user switch circles from the
 * toolbar title, and sends a check-in push notification to the other members. onCreate requests
 * permissions, sends the user to profile setup when no profile exists, and wires the toolbar
 * buttons. When a profile exists, onResume empties the shared person lists and requests the map.
 * onMapReady then puts the current user first in persons, reads the active circle through
 * CircleWatcher, registers a network location listener and stores the last known fix. Map,
 * database and person state sit in static fields so that static methods and MarkerLoaderTask can
 * reach them without an instance. onPause removes the location listener, which the next onMapReady
 * registers again.
 */
package com.sylero.livetracking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseActivity;
import app.wellevia.CheckInResultParser;
import app.wellevia.CircleWatcher;
import app.wellevia.FamilyLocationListener;
import app.wellevia.UserLookupListener;
import app.wellevia.adapter.CircleSelectAdapter;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.MapPerson;
import com.sylero.livetracking.location.TrackingService;
import com.sylero.livetracking.location.User;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import helpers.AppHelper;
import helpers.Prefs;

/**
 * The suppression covers the static fields below that hold the activity as a Context and the map,
 * and the Context kept by MarkerLoaderTask.
 */
@SuppressLint("StaticFieldLeak")
public class WelleViaActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Set in onCreate; loadUserNames and setTrackingEnabled are static and read it, so they need
     * onCreate to have run first.
     */
    public static DatabaseReference databaseRoot;
    public static Context appContext;
    /**
     * Every finished MarkerLoaderTask adds its marker position here, and the camera bounds are
     * built from everything added so far; this class never starts a fresh builder.
     */
    public static LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    public static int loadedCount = 1;
    public LocationListener locationListener = null;
    /**
     * Written only at the end of onMapReady and read by the check-in button, so a check-in before
     * the map is ready uses whatever fix is stored from before.
     */
    public static Location lastKnownLocation;
    /**
     * Holds the current user at index 0 after onMapReady. Its size is the target that
     * MarkerLoaderTask compares loadedCount against.
     */
    public static ArrayList<MapPerson> persons = new ArrayList<>();
    /**
     * Kept in step with persons: onMapReady adds one entry to each, and onResume clears both.
     */
    public static ArrayList<Boolean> personFlags = new ArrayList<>();
    /**
     * Set in onMapReady; MarkerLoaderTask.onPostExecute adds markers to it, so tasks must finish
     * after the map is ready.
     */
    public static GoogleMap googleMap;

    public FirebaseFunctions cloudFunctions;

    public Boolean listLoaded = false;
    public Boolean cameraCentered = false;
    /**
     * Starts true to match the my-location layer that onMapReady turns on; the my-location button
     * flips it.
     */
    public Boolean trackingOn = true;
    public static boolean firstLocationHandled = false;
    public ProgressDialog progressDialog = null;
    public Boolean isCheckingIn = false;
    public Boolean currentUserFound = false;

    public WelleViaActivity() {

    }

    /**
     * The same instance is added to persons again on every onMapReady, with its key refreshed to
     * the logged-in uid.
     */
    public MapPerson currentUser = new MapPerson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the stored locale is applied before the layout is
        // inflated.
        if (Prefs.with(context).contains("locale")) AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        setContentView(R.layout.activity_family_tracker);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Kept so the static setTrackingEnabled can read preferences without an activity
        // reference.
        appContext = WelleViaActivity.this;


        databaseRoot = FirebaseDatabase.getInstance().getReference();

        cloudFunctions = FirebaseFunctions.getInstance();

        //Ask the user for storage and location permissions. They are required by the family tracker activity.
        DialogOnAnyDeniedMultiplePermissionsListener dialogMultiplePermissionsListener = DialogOnAnyDeniedMultiplePermissionsListener.Builder
                .withContext(this.context)
                .withMessage("Permissions needed for application to work.")
                .withButtonText(android.R.string.ok)
                .build();
        // The check runs asynchronously and onCreate carries on without waiting. If any of the
        // four permissions is refused, the listener shows the dialog built above.
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).withListener(dialogMultiplePermissionsListener).check();

        //Check if a profile has been created. If not, redirect the user to create one.
        if (!Prefs.with(context).getBoolean("profileCreated", false)) {
            // This activity is not finished, so it stays underneath; onResume loads the map only
            // once the profileCreated flag is true.
            Intent intent = new Intent(context, WelleViaProfileActivity.class);
            context.startActivity(intent);
        }

        //Show a progress dialog when the user checks in
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the check-in completion listener is the only place that closes it.
        progressDialog.setCancelable(false);

        //Set up the toolbar
        //Also set up navigation between group and "app" screens.
        ImageButton button = findViewById(R.id.toolbar_button_menu);
        Button checkInButton = findViewById(R.id.toolbar_button_checkin);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Explain group selection the first time, afterwards show the group picker.
                if (!Prefs.with(context).contains("passed.selectGroup")) {


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                    alertDialogBuilder.setMessage(context.getResources().getString(R.string.groups_menu_info_selectGroup));

                    // set positive button: OK
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alertDialogBuilder.show();
                    // The flag is saved right after the explanation is shown, so only the first
                    // tap explains and every later tap opens the picker.
                    Prefs.with(context).putBoolean("passed.selectGroup", true);
                } else {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogView = inflater.inflate(R.layout.dialog_circle_select, null);

                    // The dialog is shown before the circle list arrives, and the list fills in
                    // once the one-shot read returns.
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                    ArrayList<String> textList = new ArrayList<>();
                    ArrayList<String> uidList = new ArrayList<>();

                    ListView listView = dialogView.findViewById(R.id.lv_dialog_circle_select);

                    // Each child of the user's myCircles node is read as a Circle. Null entries
                    // are skipped, so names and ids are added in pairs and the clicked position i
                    // indexes both lists alike.
                    databaseRoot.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e(tag, "onCancelled: get users error");
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot tempSnap : dataSnapshot.getChildren()) {
                                Circle circle = tempSnap.getValue(Circle.class);
                                if (circle == null) continue;
                                textList.add(circle.name);
                                uidList.add(circle.id);
                            }
                            CircleSelectAdapter circleSelectAdapter = new CircleSelectAdapter(context, textList, uidList);

                            listView.setAdapter(circleSelectAdapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // onResume reads activeCircleName for the toolbar title, and
                                    // onMapReady reads activeCircle to choose which circle to
                                    // load.
                                    Prefs.with(context).putString("activeCircle", uidList.get(i));
                                    Prefs.with(context).putString("activeCircleName", textList.get(i));

                                    alertDialog.dismiss();

                                    // Calling onResume directly clears persons, sets the title and
                                    // requests the map again, so onMapReady reloads the markers
                                    // for the circle just chosen.
                                    onResume();
                                }
                            });
                        }
                    });

                    alertDialog.setView(dialogView);

                    alertDialog.show();
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WelleViaMenuActivity.class);
                context.startActivity(intent);
            }
        });

        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Prefs.with(context).contains("passed.checkIn")) {


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(context.getResources().getString(R.string.groups_menu_info_title));
                    alertDialogBuilder.setMessage(context.getResources().getString(R.string.groups_menu_info_checkIn));

                    // set positive button: OK
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    alertDialogBuilder.show();
                    // The same first-use pattern as group selection: the first tap only explains,
                    // and later taps check in.
                    Prefs.with(context).putBoolean("passed.checkIn", true);
                } else {
                    // With no circle selected there are no recipients, so the button returns
                    // before the progress dialog appears.
                    if (!Prefs.with(context).contains("activeCircle")) {
                        return;
                    }

                    if (!progressDialog.isShowing()) {
                        progressDialog.setMessage(getResources().getString(R.string.groups_menu_checkingIn));
                    }

                    progressDialog.show();

                    // Uses the most recent fix stored by onMapReady(); if none was ever found, the geocoder
                    // call below throws, the exception is caught, and the notification is sent
                    // with a null address.
                    Location location = lastKnownLocation;

                    //Collect the push tokens of the other members of the circle
                    ArrayList<String> pushTokens = new ArrayList<>();
                    for (MapPerson person : persons) {
                        String key = person.key;
                        // The current user, who sits at index 0 after onMapReady, is left out by
                        // comparing keys. A person whose user data has not been filled in throws
                        // here; the error is recorded and that token is skipped.
                        if (key != null && !key.equals(LoginActivity.currentUser.getUid())) {
                            try {
                                pushTokens.add(person.user.pushToken);
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }

                    String address = null;
                    try {
                        // Asks for at most one result, so only the first address line of the first
                        // match is used as the notification body.
                        List<Address> addresses = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null) {
                            address = addresses.get(0).getAddressLine(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray tokenArray = new JSONArray();
                    for (String token : pushTokens) {
                        tokenArray.put(token);
                    }

                    HashMap<String, Object> data = new HashMap<>();
                    // The username is cached in preferences by onResume after a one-time read of
                    // the user's node.
                    data.put("title", Prefs.with(context).getString("username") + " has checked in");
                    data.put("content", address);
                    data.put("pushToken", tokenArray);

                    //Call the "sendCustomNotification" cloud function
                    cloudFunctions.getHttpsCallable("sendCustomNotification").call(data)
                            .continueWith(new CheckInResultParser(WelleViaActivity.this))
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Exception e = task.getException();
                                        if (e instanceof FirebaseFunctionsException) {
                                            FirebaseFunctionsException.Code code = ((FirebaseFunctionsException) e).getCode();
                                        }
                                        if (e != null) {
                                            e.printStackTrace();
                                        }
                                        // Failures show the generic error toast; the cause is only
                                        // printed.
                                        Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, getResources().getString(R.string.tracking_checkin_successful), Toast.LENGTH_SHORT).show();
                                    }

                                    // Skipped once the activity is finishing. Any error from
                                    // dismiss is recorded rather than allowed to crash.
                                    if (progressDialog.isShowing() && !isFinishing()) {
                                        try {
                                            progressDialog.dismiss();
                                        } catch (Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Starts one single-value read of Users/<key> for each person, the current user included, and
     * gives each UserLookupListener the list index it was started for. Replies can arrive in any
     * order.
     */
    public static void loadUserNames(WelleViaActivity activity) {
        Log.d(activity.tag, "persons: getUserNames: start");
        for (int i = 0; i < persons.size(); ++i) {
            databaseRoot.child("Users").child(persons.get(i).key).addListenerForSingleValueEvent(new UserLookupListener(activity, i));
        }
    }


    /**
     * The first address line the geocoder gives for a position, or null when it has none.
     */
    public String getAddressByLatLong(double latitude, double longitude) {
        try {
            // A geocoder failure or an empty result both end in null.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setTrackingEnabled(boolean enabled) {
        // Writes the boolean at Circles/<activeCircle>/users/<uid>/isTracking. It depends on
        // appContext and databaseRoot having been set in onCreate.
        databaseRoot.child("Circles").child(Prefs.with(appContext).getString("activeCircle")).child("users").child(LoginActivity.currentUser.getUid()).child("isTracking").setValue(enabled);
    }

    @Override
    public void onPause() {
        super.onPause();


        // The listener is removed from the LocationManager; onMapReady() registers a new one on resume.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
            // Cleared so that a second pause without a map reload does not try to remove the
            // listener again.
            locationListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Prefs.with(context).getBoolean("profileCreated", false)) {
            // The map is requested again on every resume, so onMapReady, and with it the circle
            // load and listener registration, runs again each time.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(WelleViaActivity.this);

            // Both lists are emptied before the map is requested, since onMapReady() adds the current user
            // again.
            persons.clear();
            personFlags.clear();

            TextView toolbarTitle = findViewById(R.id.toolbar_title);
            if (Prefs.with(context).contains("activeCircleName")) {
                toolbarTitle.setText(Prefs.with(context).getString("activeCircleName"));
            }
            if (!Prefs.with(context).contains("username")) {
                // Done only while no username is cached, so the read happens once per install
                // until the preference is removed.
                databaseRoot.child("Users").child(LoginActivity.currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e(tag, "onCancelled: get users error");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            User user = dataSnapshot.getValue(User.class);
                            if (user != null) {
                                Prefs.with(context).putString("username", user.fullName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            ImageButton myLocationButton = findViewById(R.id.btn_family_tracker_myLocation);
            // The click listener is replaced on each resume and reads trackingOn, which persists
            // across resumes.
            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (trackingOn) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            // Returning here skips the toggle at the end, so trackingOn stays true
                            // when permission is missing.
                            return;
                        }
                        myLocationButton.setImageResource(R.drawable.location_icon_off);
                        googleMap.setMyLocationEnabled(false);
                        Toast.makeText(WelleViaActivity.this.context, "Konumunuzun takibi durduruldu.", Toast.LENGTH_SHORT).show();
                    } else {
                        myLocationButton.setImageResource(R.drawable.location_icon_on);
                        // Turning the layer back on skips the permission check that turning it off
                        // performs.
                        googleMap.setMyLocationEnabled(true);
                    }

                    trackingOn = !trackingOn;
                }
            });
        }


    }


    @Override
    public void onStop() {
        super.onStop();
        // Only persons is cleared here; personFlags is emptied on the next onResume together with
        // persons.
        persons.clear();
    }


    /**
     * Runs off the main thread to download a member's picture and turn it into a round 150 by 150
     * marker icon. The marker itself is added in onPostExecute on the main thread, using the
     * static googleMap.
     */
    public static class MarkerLoaderTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public BitmapDescriptor markerIcon;
        public String imageUrl;
        public Double latitude, longitude;
        public String title;
        public String userKey;

        public MarkerLoaderTask(Context context, String url, Double latitude, Double longitude, String title, String userKey) {
            this.context = context;
            imageUrl = url;
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
            this.userKey = userKey;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public Void doInBackground(Void... Voids) {
            try {
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.pin_icon5);
                // The picture is downloaded only when this pin drawable resolves; otherwise
                // markerIcon stays null.
                if (icon != null) {


                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.connect();
                    // Any failure from here to the end of the block, including a failed download
                    // or decode, is only printed. markerIcon then stays null, and onPostExecute
                    // still adds a marker at the position.
                    Bitmap userImage = BitmapFactory.decodeStream(connection.getInputStream());
                    connection.disconnect();


                    RoundedBitmapDrawable userIcon = RoundedBitmapDrawableFactory.create(context.getResources(), userImage);
                    userIcon.setCircular(true);

                    // The canvas is sized to the rounded drawable's intrinsic size, so the whole
                    // circular image fits before the fixed resize below.
                    int width = userIcon.getIntrinsicWidth();
                    int height = userIcon.getIntrinsicHeight();
                    userIcon.setBounds(0, 0, width, height);

                    Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    Canvas myCanvas = new Canvas(myBitmap);


                    userIcon.draw(myCanvas);


                    // Scaling ignores the aspect ratio: a 300 by 200 picture is stretched to 150
                    // by 150. Filtering is off, so the pixels are not smoothed.
                    Bitmap finImage = Bitmap.createScaledBitmap(myBitmap, 150, 150, false);

                    markerIcon = BitmapDescriptorFactory.fromBitmap(finImage);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {


            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitude, longitude));
            markerOptions.icon(markerIcon);
            markerOptions.title(title);
            // Needs onMapReady to have stored the map before this task finishes.
            Marker marker = googleMap.addMarker(markerOptions);
            // The user key is stored as the marker tag; the marker click listener in onMapReady() reads
            // it back and passes it as "userId", so every marker must be tagged before it can
            // be tapped.
            marker.setTag(userKey);


            boundsBuilder.include(marker.getPosition());

            // Update camera only after the last marker has been loaded.
            loadedCount++;
            // loadedCount starts at 1 because the current user is added to persons in onMapReady() without
            // going through this task; each finished marker raises it, so with 4 persons the
            // camera moves once, when the third loaded marker brings the count to 4. The counter
            // is static and is not reset here, so a later circle keeps counting from the old
            // value.
            if (loadedCount == persons.size()) {
                // The 150 here is padding in pixels around the bounds, separate from the 150 pixel
                // icon size.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 150);

                try {
                    // Bounds updates throw when the map view has not been laid out yet; such
                    // failures are recorded instead of crashing.
                    googleMap.animateCamera(cu);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored in the static field so that MarkerLoaderTask can add markers without a reference
        // to the activity.
        googleMap = map;

        //Move camera to Istanbul until the location is found
        LatLng ISTANBUL = new LatLng(41.0430127, 28.9364549);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(ISTANBUL);


        googleMap.moveCamera(cameraUpdate);
        // Without either location permission the method stops after centring the map. No markers
        // are cleared, the current user is not added and the circle is not read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        // Zoom level 10 is applied after the jump to the default position and lasts until the
        // marker bounds move the camera.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(10.0F));
        //Remove the markers of the previously shown circle
        // Markers are cleared before the circle watcher is attached, so only markers of the
        // newly loaded circle remain.
        googleMap.clear();
        // The background TrackingService starts only when the locationTrackingEnabled preference
        // is on.
        if (Prefs.with(context).getBoolean("locationTrackingEnabled", false)) {
            startService(new Intent(this, TrackingService.class));
        }

        currentUser.key = LoginActivity.currentUser.getUid();
        currentUser.address = "";
        personFlags.add(true);
        // The current user goes in before the circle is read, so they sit at index 0 and are
        // counted in persons.size() from the start.
        persons.add(currentUser);

        // A single read of the active circle's node, handed to CircleWatcher together with this
        // activity.
        databaseRoot.child("Circles").child(Prefs.with(context).getString("activeCircle")).addListenerForSingleValueEvent(new CircleWatcher(WelleViaActivity.this));
        LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A new listener is created on each map load; onPause removes it, and it is registered
        // below only when the network provider exists.
        locationListener = new FamilyLocationListener(this);

        // Register the listener with the Location Manager to receive location updates from the network provider.
        if (locMan != null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (locMan.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    // Asks for updates as often as every 1 ms and every 1 m of movement, from the
                    // network provider only.
                    locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, locationListener);
                }
            }
        }

        GoogleMap.OnMapLoadedCallback mapCallback = new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {}
        };
        googleMap.setOnMapLoadedCallback(mapCallback);

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Intent intent = new Intent(context, UserHistoryActivity.class);

                // Reads back the tag set in MarkerLoaderTask, so the history screen gets that
                // member's key together with the marker title.
                intent.putExtra("userId", marker.getTag().toString());
                intent.putExtra("userName", marker.getTitle());

                context.startActivity(intent);
                // Returning false keeps the map's default marker click behaviour alongside opening
                // the history screen.
                return false;
            }
        });

        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // The best currently enabled provider is chosen. If none is enabled, the lookup throws
            // before the assignment, the exception is printed, and lastKnownLocation keeps its
            // earlier value.
            lastKnownLocation = lm != null ? lm.getLastKnownLocation(lm.getBestProvider(criteria, true)) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
