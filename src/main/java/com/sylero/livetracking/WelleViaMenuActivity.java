/*
 * Shows a settings menu as one flat list of thirteen localized strings, where some rows act as
 * section headings and others as actions. The click handler picks the action by list position.
 * Most actions just start another activity. Two actions first read Firebase once and only then
 * decide what to do: generating a circle code and saving the current location as a named address.
 * Logout clears all stored preferences and restarts the login task. Every action that touches
 * Firebase reads the current user's uid from `LoginActivity.currentUser`, so that user must
 * already be set when a row is tapped.
 */
package com.sylero.livetracking;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import app.wellevia.adapter.GroupMenuAdapter;
import com.sylero.livetracking.location.Address;
import com.sylero.livetracking.location.Circle;

import java.util.ArrayList;
import helpers.AppHelper;
import helpers.Prefs;

public class WelleViaMenuActivity extends AppCompatActivity
{
	public final String tag = this.getClass().getSimpleName();
	/**
	 * Holds the activity itself so the anonymous listeners below can start activities and build
	 * dialogs and toasts without writing WelleViaMenuActivity.this.
	 */
	public final Context context = this;

	/**
	 * Root database reference, assigned in onCreate before the click listener is attached and used
	 * by the Firebase-backed menu actions.
	 */
	public DatabaseReference database;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before any string resource below is read, so the stored locale choice comes first.
		if (Prefs.with(this.context).contains("locale"))
			AppHelper.applyLocale(this.context, Prefs.with(this.context).getString("locale", ""));

		this.setTitle(this.getResources().getString(R.string.groups_menu_title));
		this.setContentView(R.layout.activity_family_tracker_menu);

		this.database = FirebaseDatabase.getInstance().getReference();

		// The order of this list fixes the positions used by the switch below. Positions 0, 2, 5,
		// 8 and 10 are heading strings with no case, so tapping them does nothing. Inserting or
		// reordering an entry means renumbering the cases.
		ArrayList<String> menuItems = new ArrayList<>();
		menuItems.add(this.getResources().getString(R.string.groups_titles_circles));
		menuItems.add(this.getResources().getString(R.string.groups_family_my_groups));
		menuItems.add(this.getResources().getString(R.string.groups_titles_invitation));
		menuItems.add(this.getResources().getString(R.string.groups_company_invite));
		menuItems.add(this.getResources().getString(R.string.groups_invitation_accept));
		menuItems.add(this.getResources().getString(R.string.groups_titles_addresses));
		menuItems.add(this.getResources().getString(R.string.groups_addresses_locations));
		menuItems.add(this.getResources().getString(R.string.groups_addresses_save));
		menuItems.add(this.getResources().getString(R.string.groups_titles_app_settings));
		menuItems.add(this.getResources().getString(R.string.groups_app_settings));
		menuItems.add(this.getResources().getString(R.string.groups_titles_personal));
		menuItems.add(this.getResources().getString(R.string.groups_personal_edit));
		menuItems.add(this.getResources().getString(R.string.groups_personal_logout));

		GroupMenuAdapter menuAdapter = new GroupMenuAdapter(this.context, menuItems);

		ListView menuList = this.findViewById(R.id.lv_family_tracker_menu);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions map to actions: 1 circles, 3 generate code, 4 use code, 6 address
				// list, 7 save address, 9 settings, 11 profile, 12 logout.
				switch (position) {
					case 1: {
						Intent circles = new Intent(context, CirclesActivity.class);
						circles.putExtra("type", "Family");
						context.startActivity(circles);

						break;
					}

					case 3: {
						// Reads the circle whose id is stored under "activeCircle" once. Only the
						// user whose uid equals the circle's generatedBy may open code generation.
						// Everyone else gets a toast. If no circle exists at that path, getValue
						// returns null and nothing happens.
						database.child("Circles").child(Prefs.with(context).getString("activeCircle")).addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onCancelled(DatabaseError databaseError) {
								Log.e(tag, "onCancelled: get users error");
							}

							@Override
							public void onDataChange(DataSnapshot snapshot) {
								// Any exception while mapping the snapshot or comparing the uid is
								// recorded to Crashlytics instead of crashing the menu.
								try {
									Circle activeCircle = snapshot.getValue(Circle.class);

									if (activeCircle != null) {
										if (activeCircle.generatedBy.equals(LoginActivity.currentUser.getUid())) {
											Intent generate = new Intent(context, WelleViaCodeGenerateActivity.class);
											context.startActivity(generate);
										} else {
											Toast.makeText(
													WelleViaMenuActivity.this,
													getResources().getString(R.string.groups_code_generate_admin_error),
													Toast.LENGTH_SHORT
											).show();
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();

									FirebaseCrashlytics.getInstance().recordException(ex);
								}
							}
						});

						break;
					}

					case 4: {
						Intent code = new Intent(context, WelleViaCodeUseActivity.class);
						context.startActivity(code);

						break;
					}

					case 6: {
						Intent addresses = new Intent(context, WelleViaAddressesActivity.class);
						context.startActivity(addresses);

						break;
					}

					case 7: {
						// Reads the user's saved addresses once, only to count them before
						// deciding whether another one may be added.
						database.child("Users").child(LoginActivity.currentUser.getUid()).child("addresses").addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onCancelled(DatabaseError databaseError) {
								Log.e(tag, "onCancelled: get users error");
							}

							@Override
							public void onDataChange(DataSnapshot snapshot) {
								// two saved addresses is the per-user limit
								if (snapshot.getChildrenCount() != 2L) {
									final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_location_save, null);

									// The dialog is created before the buttons are wired so both
									// click listeners can capture it and dismiss it.
									final AlertDialog dialog = new AlertDialog.Builder(context).create();

									final Button submit = dialogView.findViewById(R.id.btn_dialog_location_save_submit);
									final Button cancel = dialogView.findViewById(R.id.btn_dialog_location_save_cancel);
									final EditText input = dialogView.findViewById(R.id.et_dialog_location_save_input);

									submit.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// An empty name only shows a toast. The dialog stays
											// open because dismiss is reached only in the else
											// branch.
											if (input.getText().toString().equals("")) {
												Toast.makeText(
														context,
														getResources().getString(R.string.groups_menu_save_address_error_empty),
														Toast.LENGTH_SHORT
												).show();
											} else {
												try {
													Address address = new Address();
													// Stored in whole seconds: for example, 12345678 ms
													// becomes 12345.
													address.addedAt = System.currentTimeMillis() / 1000;
													// Uses the location last cached by
													// WelleViaActivity. If none has been recorded
													// yet, the exception is caught and the generic error
													// is shown instead of saving.
													address.latitude = WelleViaActivity.lastKnownLocation.getLatitude();
													address.longitude = WelleViaActivity.lastKnownLocation.getLongitude();
													address.name = input.getText().toString();

													// push() produces a new unique child key on the
													// client. The address is then written under that
													// key, so earlier addresses are kept.
													String newAddressKey = database.child("Users").child(LoginActivity.currentUser.getUid()).child("addresses").push().getKey();

													database.child("Users").child(LoginActivity.currentUser.getUid())
															.child("addresses").child(newAddressKey).setValue(address);

													Toast.makeText(
															context,
															getResources().getString(R.string.groups_menu_save_address_success),
															Toast.LENGTH_SHORT
													).show();
												} catch (Exception ex) {
													ex.printStackTrace();

													AppHelper.showError(context);
												}

												// Runs after both the success path and the caught
												// failure, so the dialog closes either way once a
												// non-empty name was submitted.
												dialog.dismiss();
											}
										}
									});

									cancel.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											dialog.dismiss();
										}
									});

									// A failure to attach the view or show the dialog is recorded
									// to Crashlytics rather than thrown.
									try {
										dialog.setView(dialogView);

										dialog.show();
									} catch (Exception ex) {
										FirebaseCrashlytics.getInstance().recordException(ex);
									}
								} else {
									// When the accessibility flag is set, the limit message is a
									// long toast. Otherwise it is a modal dialog with a single OK
									// button.
									if (SplashActivity.accessibilityEnabled) {
										Toast.makeText(
												context,
												getResources().getString(R.string.groups_menu_save_address_error_limit_reached),
												Toast.LENGTH_LONG
										).show();
									} else {
										new AlertDialog.Builder(context)
												.setTitle(getResources().getString(R.string.error))
												.setMessage(getResources().getString(R.string.groups_menu_save_address_error_limit_reached))
												.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
													// Intentionally empty: the AlertDialog closes itself
													// when its positive button is pressed.
													public void onClick(DialogInterface dialog, int which) {
													}
												})
												.show();
									}
								}
							}
						});

						break;
					}

					case 9: {
						Intent settings = new Intent(context, SettingsActivity.class);
						context.startActivity(settings);

						break;
					}

					case 11: {
						Intent profile = new Intent(context, WelleViaProfileActivity.class);
						context.startActivity(profile);

						break;
					}

					case 12: {
						// The returned object is discarded. The call comes right before the next
						// line uses Prefs.sharedPreferences directly.
						Prefs.with(context);
						// Wipes every stored preference, including "locale", "activeCircle" and
						// "profileCreated". After the next login, the profile screen therefore
						// blocks back navigation again.
						Prefs.sharedPreferences.edit().clear().apply();
						LoginActivity.currentUser = null;

						Intent login = new Intent(context, LoginActivity.class);
						// NEW_TASK with CLEAR_TASK removes the existing back stack, so Back from
						// the login screen cannot return to this menu. finish() also ends this
						// activity.
						login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(login);

						finish();

						break;
					}
				}
			}
		});
	}
}
