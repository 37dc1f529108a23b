/*
 * Fills in the User record for one slot of the static WelleViaActivity.persons list when that
 * slot's database read arrives. For the slot with the last index, it then starts one
 * newest-location query per person. The index ties each listener to its own slot in that shared
 * list.
 */
package app.wellevia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.MapPerson;
import com.sylero.livetracking.location.User;

/*
 * listener for the user's name in DB
 *                    User
 *                    fullName = ...
 */
public class UserLookupListener implements ValueEventListener {
    public final WelleViaActivity activity;
    public final int index; // user's index

    public UserLookupListener(WelleViaActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Log.e(activity.tag, "onCancelled: get user name error");
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        User user = dataSnapshot.getValue(User.class);
        MapPerson person;
        if (user != null) {
            // A user with a null or empty fullName leaves the slot's user unchanged.
            if (user.fullName != null && !user.fullName.equals("")) {
                // get name of user
                if (WelleViaActivity.persons != null && WelleViaActivity.persons.size() != 0) {
                    person = WelleViaActivity.persons.get(index);
                    person.user = user;
                    WelleViaActivity.persons.set(index, person);
                }
            }
        }
        // Only the listener for the last index starts the location queries, and it does not wait
        // for the other slots' reads, so those may still be filling in.
        if (index == (WelleViaActivity.persons.size() - 1)) {
            Log.d(activity.tag, "persons: generateMarkers: start");
            BitmapDescriptor onlineBitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_icon5);
            for (int i = 0; i < WelleViaActivity.persons.size(); i++) {
                // orderByChild("time").limitToLast(1) returns the single entry with the greatest
                // time, the newest location. LocationsListener gets i to find its slot.
                Query query = WelleViaActivity.databaseRoot.child("Locations").child(WelleViaActivity.persons.get(i).key).orderByChild("time").limitToLast(1);
                query.addListenerForSingleValueEvent(new LocationsListener(activity, i));
            }
        }
    }
}
