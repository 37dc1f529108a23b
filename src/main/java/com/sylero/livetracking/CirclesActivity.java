/*
 * Lists the signed-in user's circles and lets them create a new one. loadCircles reads
 * Users/<uid>/myCircles once, appends each circle to the static circles list and a matching
 * ownership flag to circleOwnership, switches the empty-state views, closes the progress dialog
 * and sets a fresh adapter. The add button reads the same node again, and only if the user owns no
 * circle does it open a dialog to name the circle and pick Family or Company. Submitting writes
 * the circle under Circles, the user's membership and their myCircles entry, saves the new circle
 * as active in Prefs, then clears both lists and reloads. onDestroy clears the static lists so a
 * later instance starts empty.
 */
package com.sylero.livetracking;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Member;
import com.sylero.livetracking.location.User;

import app.wellevia.adapter.CircleListAdapter;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import helpers.AppHelper;
import helpers.Prefs;

@SuppressLint("StaticFieldLeak")
public class CirclesActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();
    public final Context context = this;

    public ProgressDialog progressDialog = null;
    /**
     * Only ever set to true in this class, so once the user is seen owning a circle, later taps
     * keep showing the count error for as long as this activity lives.
     */
    public Boolean hasCircle = false;
    public static Context appContext;
    public static DatabaseReference databaseRef;
    public static ListView circlesList;
    /**
     * circles and circleOwnership are parallel: circleOwnership at index i is true when circles at
     * index i was generated by the current user. For example, myCircles holding an owned circle A
     * and a joined circle B gives [A, B] and [true, false].
     */
    public static ArrayList<Circle> circles = new ArrayList<>();
    public static ArrayList<Boolean> circleOwnership = new ArrayList<>();
    public static ImageView backgroundImage;
    public static TextView emptyTopMessage;
    public static TextView emptyBottomMessage;
    /**
     * Static and never reset when a dialog opens, so a new dialog starts with whichever type was
     * picked last, while its buttons start with the colours from the layout.
     */
    public static String circleType = "Family";

    /**
     * Expects progressDialog to be non-null, which onCreate makes sure of before any load starts.
     * A failing dismiss is recorded to Crashlytics rather than thrown, so a load callback that
     * arrives late does not crash the screen.
     */
    public static void dismissProgress(CirclesActivity activity) {
        if (activity.progressDialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }
        setTitle(getResources().getString(R.string.circles_title));
        setContentView(R.layout.activity_circles);
        appContext = this;
        // databaseRef and the view fields are static and reassigned by each new instance, so the
        // callbacks always write to the views of the latest instance.
        databaseRef = FirebaseDatabase.getInstance().getReference();
        circlesList = findViewById(R.id.lv_circles);

        // Not cancelable, so the list stays blocked until one of loadCircles' callbacks dismisses
        // the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.show();
            } catch (Resources.NotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        backgroundImage = findViewById(R.id.circles_background_image);
        emptyTopMessage = findViewById(R.id.tv_circles_empty_topmessage);
        emptyBottomMessage = findViewById(R.id.tv_circles_empty_bottommessage);

        ImageButton addCircles = findViewById(R.id.btn_circles_add);
        addCircles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh single read is made on each tap instead of using the loaded list, so
                // ownership is checked against the current database contents.
                databaseRef.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError cancelled) {
                        Log.e(tag, "onCancelled: get users error");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Circle circle = snapshot.getValue(Circle.class);
                            if (circle != null) {
                                // Any circle in myCircles that was generated by this user counts,
                                // which limits each user to owning one circle.
                                if (circle.generatedBy.equals(LoginActivity.currentUser.getUid())) {
                                    hasCircle = true;
                                }
                            }
                        }
                        if(hasCircle){
                            Toast.makeText(context, getResources().getString(R.string.circles_count_error), Toast.LENGTH_SHORT).show();
                        }else {
                            LayoutInflater li = LayoutInflater.from(context);
                            final View promptsView = li.inflate(R.layout.dialog_circle_save, null);
                            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            final Button familyButton = promptsView.findViewById(R.id.btn_dialog_circle_type_family);
                            final Button companyButton = promptsView.findViewById(R.id.btn_dialog_circle_type_company);
                            // The two type buttons act as a pair: each sets circleType and swaps
                            // the title and white colours so that only the selected button looks
                            // filled.
                            familyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    circleType = "Family";
                                    familyButton.setBackgroundColor(getResources().getColor(R.color.title));
                                    familyButton.setTextColor(getResources().getColor(R.color.white));
                                    companyButton.setBackgroundColor(getResources().getColor(R.color.white));
                                    companyButton.setTextColor(getResources().getColor(R.color.title));
                                }
                            });
                            companyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    circleType = "Company";
                                    companyButton.setBackgroundColor(getResources().getColor(R.color.title));
                                    companyButton.setTextColor(getResources().getColor(R.color.white));
                                    familyButton.setBackgroundColor(getResources().getColor(R.color.white));
                                    familyButton.setTextColor(getResources().getColor(R.color.title));
                                }
                            });
                            final Button submit = promptsView.findViewById(R.id.btn_dialog_circle_save_submit);
                            final Button cancel = promptsView.findViewById(R.id.btn_dialog_circle_save_cancel);
                            final EditText input = promptsView.findViewById(R.id.et_dialog_circle_save_input);
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A blank name is refused with a toast and the dialog stays
                                    // open; text made only of spaces is not blank by this check
                                    // and is accepted.
                                    if (input.getText().toString().equals("")) {
                                        Toast.makeText(context, getResources().getString(R.string.error_empty_string), Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            // The user record is read to get the full name for the
                                            // member entry. If it is missing, getValue yields
                                            // null, the fullName access throws, and the inner
                                            // catch shows the generic error.
                                            databaseRef.child("Users").child(LoginActivity.currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onCancelled(DatabaseError cancelled) {
                                                    Log.e(tag, "onCancelled: get users error");
                                                }

                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    try {
                                                        User currentUser = dataSnapshot.getValue(User.class);
                                                        String userName = currentUser.fullName;
                                                        // push generates a new unique key under Circles; the
                                                        // same id links the circle node, its users child and
                                                        // the user's myCircles entry.
                                                        String id = databaseRef.child("Circles").push().getKey();

                                                        Circle newCircle = new Circle();
                                                        newCircle.createdAt = System.currentTimeMillis();
                                                        newCircle.id = id;
                                                        newCircle.generatedBy = LoginActivity.currentUser.getUid();
                                                        newCircle.name = input.getText().toString();
                                                        // New circles start with a limit of 4 and with
                                                        // isShowEachOther off.
                                                        newCircle.limit = 4;
                                                        newCircle.type = circleType;
                                                        newCircle.isShowEachOther = false;

                                                        Member newMember = new Member();
                                                        newMember.fullName = userName;
                                                        newMember.isTracking = true;

                                                        String token = Prefs.with(context).getString("token");
                                                        newMember.pushToken = token;

                                                        // The whole circle is written before its users
                                                        // child, because a setValue on Circles/<id> replaces
                                                        // every child of that node and would wipe a member
                                                        // written earlier.
                                                        databaseRef.child("Circles").child(id).setValue(newCircle);
                                                        databaseRef.child("Circles").child(id).child("users").child(LoginActivity.currentUser.getUid()).setValue(newMember);
                                                        databaseRef.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").child(id).setValue(newCircle);
                                                        // The new circle becomes the active one, and its
                                                        // tracking flag is stored under a key made from the
                                                        // id, so an id of abc gives
                                                        // locationTrackingEnabledForabc.
                                                        Prefs.with(context).putString("activeCircle", id);
                                                        Prefs.with(context).putString("activeCircleName", newCircle.name);
                                                        Prefs.with(context).putBoolean("locationTrackingEnabledFor" + Prefs.with(context).getString("activeCircle"), true);

                                                        // loadCircles only appends, so both lists are
                                                        // emptied first; otherwise every existing circle
                                                        // would be listed twice next to the new one.
                                                        circles.clear();
                                                        circleOwnership.clear();
                                                        loadCircles();
                                                        alertDialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AppHelper.showError(context);
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            try {
                                // Skipping show on a finishing activity avoids attaching a dialog
                                // to a window that is being torn down; any exception left is
                                // recorded to Crashlytics.
                                if (!isFinishing()) {
                                    // attach the prompt view to the dialog
                                    alertDialog.setView(promptsView);
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                });
            }
        });
        // The first load runs with the lists as left by the previous instance's onDestroy, which
        // empties them.
        loadCircles();
    }

    /**
     * Appends to the static lists without clearing them, so callers reloading an already filled
     * screen must clear both lists first, as the submit handler does. Both the success and the
     * cancel path dismiss the progress dialog.
     */
    public final void loadCircles() {
        databaseRef.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError cancelled) {
                dismissProgress(CirclesActivity.this);
                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                Log.e(tag, "onCancelled: get users error");
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children that do not map to a Circle are skipped and get no ownership flag,
                // which keeps the two lists the same length.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Circle circle = snapshot.getValue(Circle.class);
                    if (circle != null) {
                        if (circle.generatedBy.equals(LoginActivity.currentUser.getUid())) {
                            circleOwnership.add(true);
                        } else {
                            circleOwnership.add(false);
                        }
                        circles.add(circle);
                    }
                }
                // With no circles, the background image and both messages are shown in place of
                // the list.
                if (circles.size() != 0) {
                    backgroundImage.setVisibility(View.GONE);
                    emptyTopMessage.setVisibility(View.GONE);
                    emptyBottomMessage.setVisibility(View.GONE);
                } else {
                    backgroundImage.setVisibility(View.VISIBLE);
                    emptyTopMessage.setVisibility(View.VISIBLE);
                    emptyBottomMessage.setVisibility(View.VISIBLE);
                }
                dismissProgress(CirclesActivity.this);
                // A new adapter is built on every load over the same list objects, replacing the
                // one already on the ListView.
                CircleListAdapter circleAdapter = new CircleListAdapter(context, circles, circleOwnership);
                circlesList.setAdapter(circleAdapter);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The static lists are cleared when the screen goes (not when it is only left for a while),
        // so that reopening it does not add the circles again.
        if (!circles.isEmpty() || !circleOwnership.isEmpty()) {
            circles.clear();
            circleOwnership.clear();
        }
        super.onDestroy();
    }
}
