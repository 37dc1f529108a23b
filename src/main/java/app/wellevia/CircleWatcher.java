/*
 * Builds the list of people to show on the map when a circle record arrives. If the circle lets
 * members see each other, was generated by the current user, or has type "Family", it reads the
 * circle's users once. It appends each other member to WelleViaActivity's shared persons and
 * personFlags lists, then calls loadUserNames. Otherwise it calls loadUserNames straight away. The
 * users path comes from the "activeCircle" preference, not from the snapshot being handled.
 */
package app.wellevia;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.MapPerson;
import com.sylero.livetracking.location.Member;
import helpers.Prefs;

/**
 * The activity supplies the context for preferences, and its currentUserFound flag is set while
 * members are scanned.
 */
public class CircleWatcher implements ValueEventListener {

    public final WelleViaActivity activity;

    public CircleWatcher(WelleViaActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onCancelled(DatabaseError databaseError) {

    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        try {
            Circle circle = dataSnapshot.getValue(Circle.class);

            if (circle != null) {
                // Any one of the three conditions is enough. generatedBy and type must be
                // non-null, and currentUser must be set, or the exception lands in the outer catch
                // and nothing is loaded.
                if (
                    circle.isShowEachOther ||
                    circle.generatedBy.equals(LoginActivity.currentUser.getUid()) ||
                    circle.type.equals("Family")
                ) {
                    WelleViaActivity.databaseRoot
                        .child("Circles")
                        .child(Prefs.with(activity.context).getString("activeCircle"))
                        .child("users")
                        .addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }


                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    // An empty users node skips the scan, so persons and
                                    // personFlags keep whatever they already hold.
                                    if (dataSnapshot.getChildrenCount() == 0) {
                                        WelleViaActivity.loadUserNames(activity);
                                    } else {
                                        Iterable<DataSnapshot> users = dataSnapshot.getChildren();

                                        for (DataSnapshot child : users) {

                                            Member storedMember = child.getValue(Member.class);
                                            // A fresh Member is filled from the stored one, so a
                                            // null stored value still yields an entry with a
                                            // default isTracking and the snapshot key as its id.
                                            Member member = new Member();

                                            if (storedMember != null) {
                                                member.isTracking = storedMember.isTracking;
                                                member.fullName = storedMember.fullName;
                                            }

                                            member.id = child.getKey();
                                            MapPerson person = new MapPerson();
                                            person.key = member.id;

                                            if (!person.key.equals(LoginActivity.currentUser.getUid())) {
                                                // Both lists are appended together so one index
                                                // names the same person in each.
                                                WelleViaActivity.personFlags.add(member.isTracking);
                                                WelleViaActivity.persons.add(person);
                                            } else {
                                                activity.currentUserFound = true;
                                            }
                                        }

                                        if (activity.currentUserFound) {
                                            WelleViaActivity.loadUserNames(activity);
                                        } else {
                                            // When the current user was not found among the
                                            // members, the collected entries are discarded. The
                                            // list is reset to just activity.currentUser, with a
                                            // tracking flag of true.
                                            WelleViaActivity.persons.clear();
                                            WelleViaActivity.personFlags.clear();
                                            WelleViaActivity.personFlags.add(true);
                                            WelleViaActivity.persons.add(activity.currentUser);
                                            WelleViaActivity.loadUserNames(activity);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Errors inside the users read are only printed, unlike the
                                    // outer ones, which go to Crashlytics.
                                    e.printStackTrace();
                                }
                            }
                        });

                } else {
                    WelleViaActivity.loadUserNames(activity);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
