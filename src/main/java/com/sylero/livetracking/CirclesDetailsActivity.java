/*
 * Shows the members of one circle, which is chosen by the circleID and type extras of the
 * launching intent. onCreate reads Circles/<id> once to learn the owner; only after that callback
 * does it read the users child, so isOwner and circleOwner are set before the member adapter is
 * built from them. If the current user owns a Company circle, a switch is shown that writes
 * isShowEachOther, and for any Company circle the switch shows the stored value. The static
 * confirmDeleteMember relies on the same static fields to remove a member on both sides. onDestroy
 * resets that shared state.
 */
package com.sylero.livetracking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Member;

import app.wellevia.adapter.CircleMembersAdapter;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;
import helpers.AppHelper;
import helpers.Prefs;

public class CirclesDetailsActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();
    public final Context context = this;
    /**
     * Static, so confirmDeleteMember can reach them without an instance; they hold whatever the
     * latest screen loaded until onDestroy clears them.
     */
    public static String circleId, circleOwner;
    public String type;

    public ProgressDialog progressDialog = null;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static DatabaseReference databaseRef;
    @SuppressLint("StaticFieldLeak")
    public static ListView membersList;
    public static ArrayList<Member> members = new ArrayList<>();
    public static Boolean isOwner = false;

    /**
     * position is an index into members, which is the list the adapter shows. The member's id is
     * read for both database removals before the local entry is removed, since after the removal
     * that index points to another member or to nothing. The adapter is then rebuilt so the list
     * matches; cancelling changes nothing.
     */
    public static void confirmDeleteMember(final int position) {
        new AlertDialog.Builder(appContext)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(appContext.getResources().getString(R.string.circles_details_delete_user))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Membership is stored twice, under the user's myCircles and under the
                        // circle's users, so both are removed to keep them consistent.
                        databaseRef.child("Users").child(members.get(position).id).child("myCircles").child(circleId).removeValue();
                        databaseRef.child("Circles").child(circleId).child("users").child(members.get(position).id).removeValue();
                        members.remove(position);
                        CircleMembersAdapter circleAdapter = new CircleMembersAdapter(appContext, members, isOwner, circleOwner);
                        membersList.setAdapter(circleAdapter);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }
        setTitle(getResources().getString(R.string.circles_details_title));
        setContentView(R.layout.activity_circles_details);
        appContext = this;
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleID");
        type = intent.getStringExtra("type");
        databaseRef = FirebaseDatabase.getInstance().getReference();
        membersList = findViewById(R.id.lv_circles_details);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The if has no braces, so it guards only setMessage; show runs in every case.
        if(!progressDialog.isShowing())
            progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

        // If the circle node is missing, getValue gives null, the owner fields keep their previous
        // values and the member list still loads.
        databaseRef.child("Circles").child(circleId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError cancelled) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                Log.e(tag, "onCancelled: get users error");
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Circle circle = dataSnapshot.getValue(Circle.class);
                if(circle != null){
                    circleOwner = circle.generatedBy;
                    if (circleOwner.equals(LoginActivity.currentUser.getUid())) {
                        isOwner = true;
                        // Only the owner of a Company circle gets the switch and its listener;
                        // each toggle writes the new state straight to isShowEachOther.
                        if(type.equals("Company")){
                            RelativeLayout switchView = findViewById(R.id.circle_details_switch_view);
                            switchView.setVisibility(View.VISIBLE);
                            SwitchButton switchCircle = findViewById(R.id.circle_details_switch);
                            switchCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    databaseRef.child("Circles").child(circleId).child("isShowEachOther").setValue(isChecked);
                                }
                            });
                        }
                    }
                    // Runs for every viewer of a Company circle, owner or not, so the switch shows
                    // the stored setting.
                    if(circle.type.equals("Company")){
                        SwitchButton switchCircle = findViewById(R.id.circle_details_switch);
                        switchCircle.setChecked(circle.isShowEachOther);
                    }
                }
                // Nested inside the circle callback so that isOwner and circleOwner are set before
                // the member adapter below is built from them.
                databaseRef.child("Circles").child(circleId).child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError cancelled) {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        Log.e(tag, "onCancelled: get users error");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Only fullName and isTracking are copied, and the id comes from the child
                        // key. A child that maps to null is still added with only its id, and a
                        // child that fails to map is logged and skipped.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            try {
                                Member memberOriginal = snapshot.getValue(Member.class);
                                Member member = new Member();
                                if (memberOriginal != null) {
                                    member.fullName = memberOriginal.fullName;
                                    member.isTracking = memberOriginal.isTracking;
                                }
                                member.id = snapshot.getKey();
                                members.add(member);
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is closed only after every child has been processed, just
                        // before the list is shown.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        CircleMembersAdapter circleAdapter = new CircleMembersAdapter(context, members, isOwner, circleOwner);
                        membersList.setAdapter(circleAdapter);
                    }
                });
            }
        });
    }

    /**
     * Shared static state is reset when the screen goes, so the next circle opened starts with an
     * empty member list and no owner flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        members.clear();
        type = "";
        circleId = "";
        circleOwner = "";
        isOwner = false;
    }
}
