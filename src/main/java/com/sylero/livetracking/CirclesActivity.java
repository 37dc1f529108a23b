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

import androidx.appcompat.app.AlertController;

import c.b.c.h_2;

import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Member;
import com.sylero.livetracking.location.User;

import d.d.c.o.i_2;
import d.d.c.p.b_2;
import d.d.c.p.c_2;
import d.d.c.p.e_2;
import d.d.c.p.g_2;
import d.d.c.p.o;

import app.wellevia.adapter.CircleListAdapter;

import java.util.ArrayList;

/**
 * Lists the circles of the signed-in user and lets that user create a circle. The list, the
 * ownership flags and the views are held in static fields shared across instances.
 */
@SuppressLint("StaticFieldLeak")
public class CirclesActivity extends h_2 {

    public final String tag = getClass().getSimpleName();
    public final Context context = this;

    public ProgressDialog progressDialog = null;
    public Boolean hasCircle = false;
    public static Context appContext;
    public static e_2 databaseRef;
    public static ListView circlesList;
    public static ArrayList<Circle> circles = new ArrayList<>();
    /**
     * Kept in step with circles: entry i tells whether the current user created circle i, and both
     * lists are added to and cleared together.
     */
    public static ArrayList<Boolean> circleOwnership = new ArrayList<>();
    public static ImageView backgroundImage;
    public static TextView emptyTopMessage;
    public static TextView emptyBottomMessage;
    public static String circleType = "Family";

    /**
     * Dismissing can throw if the window has already gone; the exception is reported instead of
     * crashing the callback.
     */
    public static void dismissProgress(CirclesActivity cA) {
        if (cA.progressDialog.isShowing()) {
            try {
                cA.progressDialog.dismiss();
            } catch (Exception e) {
                i_2.a().b(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (f.a.a.a.f(context).a("locale")) {
            d.f.a.b_2.d(context, f.a.a.a.f(context).c("locale", ""));
        }
        setTitle(getResources().getString(R.string.circles_title));
        setContentView(R.layout.activity_circles);
        appContext = this;
        databaseRef = g_2.b().c();
        circlesList = findViewById(R.id.lv_circles);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.show();
            } catch (Resources.NotFoundException e) {
                i_2.a().b(e);
            }
        }

        backgroundImage = findViewById(R.id.circles_background_image);
        emptyTopMessage = findViewById(R.id.tv_circles_empty_topmessage);
        emptyBottomMessage = findViewById(R.id.tv_circles_empty_bottommessage);

        ImageButton addCircles = findViewById(R.id.btn_circles_add);
        addCircles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's circles are read again before the dialog opens, because a user may
                // create only one circle of their own.
                databaseRef.c("Users").c(LoginActivity.currentUser.S()).c("myCircles").a(new o() {
                    @Override
                    public void a(c_2 cancelled) {
                        Log.e(tag, "onCancelled: get users error");
                    }

                    @Override
                    public void b(b_2 Datasnapshot) {
                        for (b_2 snapshot : Datasnapshot.a()) {
                            Circle circle = d.d.c.p.s.y0.p.a.b(snapshot.a_4.n.getValue(), Circle.class);
                            if (circle != null) {
                                // hasCircle is never reset, so once it is true it stays true for
                                // the life of this activity.
                                if (circle.generatedBy.equals(LoginActivity.currentUser.S())) {
                                    hasCircle = true;
                                }
                            }
                        }
                        if(hasCircle){
                            Toast.makeText(context, getResources().getString(R.string.circles_count_error), Toast.LENGTH_SHORT).show();
                        }else {
                            LayoutInflater li = LayoutInflater.from(context);
                            final View promptsView = li.inflate(R.layout.dialog_circle_save, null);
                            final c.b.c.g_2 alertDialog = new c.b.c.g_2.a(context).create();
                            final Button familyButton = promptsView.findViewById(R.id.btn_dialog_circle_type_family);
                            final Button companyButton = promptsView.findViewById(R.id.btn_dialog_circle_type_company);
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
                                    // An empty name is rejected. A name made only of spaces still
                                    // passes.
                                    if (input.getText().toString().equals("")) {
                                        Toast.makeText(context, getResources().getString(R.string.error_empty_string), Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            databaseRef.c("Users").c(LoginActivity.currentUser.S()).a(new o() {
                                                @Override
                                                public void a(c_2 cancelled) {
                                                    Log.e(tag, "onCancelled: get users error");
                                                }

                                                @Override
                                                public void b(b_2 Datasnapshot) {
                                                    try {
                                                        User currentUser = d.d.c.p.s.y0.p.a.b(Datasnapshot.a_4.n.getValue(), User.class);
                                                        String userNameUser = currentUser.fullName;
                                                        // A new child key under Circles supplies the id, so
                                                        // the same id links the circle record, its member
                                                        // entry and the user's own copy.
                                                        String id = databaseRef.c("Circles").e().d();

                                                        Circle newCircle = new Circle();
                                                        newCircle.createdAt = System.currentTimeMillis();
                                                        newCircle.id = id;
                                                        newCircle.generatedBy = LoginActivity.currentUser.S();
                                                        newCircle.name = input.getText().toString();
                                                        // A new circle starts with a limit of 4, no mutual
                                                        // visibility, and its creator as the only tracked
                                                        // member.
                                                        newCircle.limit = 4;
                                                        newCircle.type = circleType;
                                                        newCircle.isShowEachOther = false;

                                                        Member newMember = new Member();
                                                        newMember.fullName = userNameUser;
                                                        newMember.isTracking = true;

                                                        String token = f.a.a.a.f(context).b("token");
                                                        newMember.pushToken = token;

                                                        // The circle is written in three places: the circle
                                                        // itself, its creator under users, and a copy under
                                                        // the user's myCircles.
                                                        databaseRef.c("Circles").c(id).g(newCircle);
                                                        databaseRef.c("Circles").c(id).c("users").c(LoginActivity.currentUser.S()).g(newMember);
                                                        databaseRef.c("Users").c(LoginActivity.currentUser.S()).c("myCircles").c(id).g(newCircle);
                                                        f.a.a.a.f(context).g("activeCircle", id);
                                                        f.a.a.a.f(context).g("activeCircleName", newCircle.name);
                                                        // The tracking flag key is built from the
                                                        // activeCircle value read back from preferences, so
                                                        // it has to be written after the line that stores
                                                        // the new id.
                                                        f.a.a.a.f(context).h("locationTrackingEnabledFor" + f.a.a.a.f(context).b("activeCircle"), true);

                                                        // Both lists are cleared before reloading, since
                                                        // loadCircles adds to them and would otherwise list
                                                        // every circle twice.
                                                        circles.clear();
                                                        circleOwnership.clear();
                                                        loadCircles();
                                                        alertDialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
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
                                if (!isFinishing()) {
                                    // attach the prompt view to the dialog
                                    AlertController alertController = alertDialog.o;
                                    // The custom view is set directly on the controller with no
                                    // padding before the dialog is shown.
                                    alertController.h = promptsView;
                                    alertController.i = 0;
                                    alertController.n = false;
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                i_2.a().b(e);
                            }
                        }
                    }
                });
            }
        });
        loadCircles();
    }

    public final void loadCircles() {
        databaseRef.c("Users").c(LoginActivity.currentUser.S()).c("myCircles").a(new o() {
            @Override
            public void a(c_2 cancelled) {
                dismissProgress(CirclesActivity.this);
                Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                Log.e(tag, "onCancelled: get users error");
            }

            @Override
            public void b(b_2 Datasnapshot) {
                // Records that cannot be read as a Circle are skipped, and the ownership flag is
                // added only when its circle is, so the two lists stay the same length.
                for (b_2 snapshot : Datasnapshot.a()) {
                    Circle circle = d.d.c.p.s.y0.p.a.b(snapshot.a_4.n.getValue(), Circle.class);
                    if (circle != null) {
                        if (circle.generatedBy.equals(LoginActivity.currentUser.S())) {
                            circleOwnership.add(true);
                        } else {
                            circleOwnership.add(false);
                        }
                        circles.add(circle);
                    }
                }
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
                CircleListAdapter circleAdapter = new CircleListAdapter(context, circles, circleOwnership);
                circlesList.setAdapter(circleAdapter);
            }
        });
    }

    @Override
    public void onPause() {
        // The static lists are cleared on pause so that reopening the screen does not add the
        // circles again.
        if (!circles.isEmpty() || !circleOwnership.isEmpty()) {
            circles.clear();
            circleOwnership.clear();
        }
        super.onPause();
    }
}
