package com.sylero.livetracking.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.sylero.livetracking.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes one location on a worker thread and reports a single text result to the
 * ResultReceiver found in the intent.
 */
public class FetchAddressIntentService extends IntentService {
    private final static String TAG = "FetchAddressIS";
    private ResultReceiver mReceiver; //Used to send the results back to the address fetcher

    public FetchAddressIntentService () {
        super(TAG); //Use the TAG to name the worker thread
    }
    /**
     * Callers must have set mReceiver first; onHandleIntent returns early when it is null, so this
     * is never reached without one.
     */
    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.RESULT_DATA_KEY, message);
        mReceiver.send(resultCode, bundle);
    }
    @Override
    public void onHandleIntent(Intent intent) {
        // Stays empty unless a failure path sets it; the empty check further down relies on this
        // to pick the fallback message.
        String errorMessage = "";
        mReceiver = intent.getParcelableExtra(Constants.RECEIVER); //Get the receiver from the intent
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return; //Can't do anything meaningful without a receiver
        }
        android.location.Location location = intent.getParcelableExtra(Constants.LOCATION_DATA_EXTRA);
        //Handle case in which no location was passed
        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf(TAG, errorMessage);
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
            return;
        }
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<android.location.Address> addresses = null;
        try {
            //This will fetch at most one address based on the location
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(TAG, errorMessage + ". Latitude = " + location.getLatitude() + ", Longitude = " + location.getLongitude(), illegalArgumentException);
        }
        // An exception leaves addresses null, and its message is kept; only a clean but empty
        // lookup falls back to the no-address message.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(Constants.FAILURE_RESULT, errorMessage);
        } else { //Here we have an address were able to be fetched
            // At most one result was requested, so only the first entry is used.
            android.location.Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            // One fragment per address line. The address's single fields (sub-locality, street and
            // so on) are not joined in, so a missing one never shows up as the text
            // "null".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                Log.d(TAG, "getSubLocality > " + address.getSubLocality());
                Log.d(TAG, "getThoroughfare > " + address.getThoroughfare());
                Log.d(TAG, "getSubThoroughfare > " + address.getSubThoroughfare());
                Log.d(TAG, "getSubAdminArea > " + address.getSubAdminArea());
                Log.d(TAG, "getFeatureName > " + address.getFeatureName());

                Log.d(TAG, "getAdminArea > " + address.getAdminArea());
                Log.d(TAG, "getAddressLine > " + address.getAddressLine(i));
                addressFragments.add(address.getAddressLine(i));
            }
            //send it back to the receiver
            Log.i(TAG, getString(R.string.address_found));
            // Fragments are joined with the platform line separator, so the receiver gets one line
            // per fragment.
            deliverResultToReceiver(Constants.SUCCESS_RESULT, TextUtils.join(System.getProperty("line.separator"), addressFragments));
        }
    }

}
