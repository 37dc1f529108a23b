/*
 * Tests FetchAddressIntentService by calling onHandleIntent directly, with the GeocoderFeed shadow
 * supplying geocoder results from a static list. request builds an intent whose ResultReceiver
 * copies the result code and message into fields, and the assertions read those fields. Geocoded
 * address lines come back joined with line breaks. A missing location or an empty geocoder result
 * gives a failure code with its own message.
 */
package com.sylero.livetracking.location;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sylero.livetracking.GeocoderFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderFeed.class)
public class FetchAddressIntentServiceTest {

    /**
     * Stays -1 until the receiver has been called.
     */
    private int code = -1;
    private String message;

    @Before
    public void clearAddresses() {
        // The address list is static and shared, so it is cleared before each test.
        GeocoderFeed.addresses.clear();
    }

    private Intent request(android.location.Location location) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchAddressIntentService.class);
        // With a null handler, the receiver is called directly on the sending thread, so the
        // fields are set by the time handle returns.
        intent.putExtra(Constants.RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                message = resultData.getString(Constants.RESULT_DATA_KEY);
            }
        });
        // Leaving the location out makes the service take its no-location branch.
        if (location != null) intent.putExtra(Constants.LOCATION_DATA_EXTRA, location);
        return intent;
    }

    private void handle(Intent intent) {
        // onHandleIntent is called on the test thread, so no worker thread is involved.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void answersTheGeocodersAddress() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Main Street 1");
        address.setAddressLine(1, "Kadikoy, Istanbul");
        address.setThoroughfare("Main Street");
        GeocoderFeed.addresses.add(address);
        android.location.Location location = new android.location.Location("gps");
        location.setLatitude(41.0);
        location.setLongitude(29.0);

        handle(request(location));

        assertEquals(message, Constants.SUCCESS_RESULT, code);
        // Only the two address lines are joined; the thoroughfare does not appear in the message.
        assertEquals("Main Street 1\nKadikoy, Istanbul", message);
    }

    @Test
    public void failsWithoutLocationOrAddress() {
        handle(request(null));
        assertEquals(Constants.FAILURE_RESULT, code);
        assertEquals("No location data provided", message);

        android.location.Location location = new android.location.Location("gps");
        // A location with no geocoder results gives the no-address failure.
        handle(request(location));
        assertEquals(Constants.FAILURE_RESULT, code);
        assertEquals("No address found", message);
    }
}
