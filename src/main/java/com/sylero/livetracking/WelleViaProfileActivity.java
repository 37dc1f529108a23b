/*
 * Lets the signed-in user edit their profile and photo. The user's record is read once through
 * ProfileLoadListener while a non-cancelable progress dialog is shown. Saving writes name, email,
 * phone, uid and push token under Users/<uid>, copies the name into each circle listed in
 * myCircles, marks the profile as created and closes the screen. A picked or captured image comes
 * back through onActivityResult and is scaled so its longer side is 300 px. It is then uploaded as
 * PNG to a fixed per-user storage path, and its download URL is stored as photoUrl and shown.
 * showProgress and dismissProgress share one dialog and check isShowing first, so repeated calls
 * are harmless.
 */
package com.sylero.livetracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.sylero.livetracking.location.User;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import app.wellevia.ProfileLoadListener;
import helpers.AppHelper;
import helpers.ImagePicker;
import helpers.ImagePickerCallback;
import helpers.PickedImageFiles;
import helpers.Prefs;

public class WelleViaProfileActivity extends AppCompatActivity
{
	public static final int DEFAULT_VALUE = 0;

	private final String tag = this.getClass().getSimpleName();
	public final Context context = this;

	public User user = null;

	public DatabaseReference database;
	public FirebaseStorage storage;

	/**
	 * Single dialog shared by loading, uploading and saving. It is created non-cancelable so the
	 * user cannot dismiss it while work is running.
	 */
	public ProgressDialog progressDialog = null;

	public TextView nameLabel;
	public EditText nameInput;
	public EditText phoneInput;
	public EditText emailInput;
	public ImageView profileImage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Prefs.with(this.context).contains("locale"))
			AppHelper.applyLocale(this.context, Prefs.with(this.context).getString("locale", ""));

		this.setTitle(this.getResources().getString(R.string.profile_title));
		this.setContentView(R.layout.activity_family_tracker_profile);

		this.database = FirebaseDatabase.getInstance().getReference();
		this.storage = FirebaseStorage.getInstance();

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCancelable(false);
		// Shown before the profile read that is started at the end of onCreate.
		this.showProgress(R.string.loading);

		this.nameLabel = this.findViewById(R.id.tv_family_tracker_profile_name);
		this.nameInput = this.findViewById(R.id.et_family_tracker_profile_name);
		this.phoneInput = this.findViewById(R.id.et_family_tracker_profile_gsm);
		this.emailInput = this.findViewById(R.id.et_family_tracker_profile_mail);
		this.profileImage = this.findViewById(R.id.iv_family_tracker_profile_image);

		// The keyboard's send action saves the profile. An empty email is accepted, but a
		// non-empty email that fails the platform's address pattern shows a toast and skips
		// saving. Returning false in both cases leaves the default editor handling in place.
		this.emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_SEND) {
					if (!emailInput.getText().toString().equals("")) {
						String email = emailInput.getText().toString();

						if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							Toast.makeText(
									context,
									getResources().getString(R.string.profile_invalid_email),
									Toast.LENGTH_SHORT
							).show();

							return false;
						}
					}


					saveProfile();
				}

				return false;
			}
		});

		this.profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getResources().getString(R.string.profile_select_image);

				try {
					// Request code 7460 is matched in onActivityResult. An IOException while
					// building the chooser is only logged, so nothing opens.
					startActivityForResult(ImagePicker.chooserIntent(WelleViaProfileActivity.this, title, 2), 7460);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});

		// Reads the whole Users/<uid> node once and hands it to a listener that receives this
		// activity.
		this.database.child("Users").child(LoginActivity.currentUser.getUid()).addListenerForSingleValueEvent(new ProfileLoadListener(WelleViaProfileActivity.this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_family_tracker_address, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			// Applies the same email check as the keyboard send action. Returning true consumes
			// the click whether or not saving happens.
			case R.id.action_save:
				if (!emailInput.getText().toString().equals("")) {
					String email = emailInput.getText().toString();

					if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						Toast.makeText(
								context,
								getResources().getString(R.string.profile_invalid_email),
								Toast.LENGTH_SHORT
						).show();

						return true;
					}
				}

				this.saveProfile();

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each field is written with its own setValue call, so the writes are independent rather than
	 * one atomic update. The myCircles read is asynchronous. The toast, preference updates and
	 * finish() below run without waiting for it or for the writes to complete.
	 */
	public final void saveProfile()
	{
		database
				.child("Users")
				.child(LoginActivity.currentUser.getUid())
				.child("uid")
				.setValue(LoginActivity.currentUser.getUid());
		database
				.child("Users")
				.child(LoginActivity.currentUser.getUid())
				.child("fullName")
				.setValue(WelleViaProfileActivity.this.nameInput.getText().toString());
		database
				.child("Users")
				.child(LoginActivity.currentUser.getUid())
				.child("email")
				.setValue(WelleViaProfileActivity.this.emailInput.getText().toString());
		database
				.child("Users")
				.child(LoginActivity.currentUser.getUid())
				.child("phone")
				.setValue(WelleViaProfileActivity.this.phoneInput.getText().toString());
		// Copies the token kept in preferences under "token" into the user's record.
		database
				.child("Users")
				.child(LoginActivity.currentUser.getUid())
				.child("pushToken")
				.setValue(Prefs.with(WelleViaProfileActivity.this.context).getString("token"));

		database
				.child("Users")
				.child(LoginActivity.currentUser.getUid())
				.child("myCircles")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError databaseError) {
						dismissProgress();

						AppHelper.showError(context);
					}

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						// Each child key of myCircles is treated as a circle id, and the child's
						// value is ignored. The new name is written to that circle's
						// users/<uid>/fullName. The try/catch keeps one failed write from stopping
						// the remaining circles.
						for (DataSnapshot circleIdRef : snapshot.getChildren()) {
							if (circleIdRef.getKey() != null) {
								try {
									database
											.child("Circles")
											.child(circleIdRef.getKey())
											.child("users")
											.child(LoginActivity.currentUser.getUid())
											.child("fullName")
											.setValue(WelleViaProfileActivity.this.nameInput.getText().toString());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}

						dismissProgress();
					}
				});


		Toast.makeText(
				WelleViaProfileActivity.this.context,
				WelleViaProfileActivity.this.getResources().getString(R.string.profile_saved),
				Toast.LENGTH_SHORT
		).show();

		// Creating this key is what lets onBackPressed leave the screen from now on.
		Prefs.with(this.context).putBoolean("profileCreated", true);
		Prefs.with(this.context).putString("username", WelleViaProfileActivity.this.nameInput.getText().toString());

		WelleViaProfileActivity.this.finish();
	}

	public final void uploadProfilePhoto(Bitmap originalBitmap)
	{
		final StorageReference rootRef = this.storage.getReference();
		// The path depends only on the uid, so each upload replaces the previous photo.
		final StorageReference storageRef = rootRef.child("ProfilePhotos/" + LoginActivity.currentUser.getUid() + "/profilePhoto.png");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] data = baos.toByteArray();

		UploadTask uploadTask = storageRef.putBytes(data);

		uploadTask.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				dismissProgress();

				AppHelper.showError(context);
			}
		});

		uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

			}
		});


		// onComplete fires after both success and failure. It then asks for the download URL of
		// the same path and writes it to photoUrl. The progress dialog is dismissed either by that
		// lookup or by the failure listener.
		uploadTask
				.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
					@Override
					public void onComplete(Task<UploadTask.TaskSnapshot> task) {
						StorageReference uploadedRef = rootRef.child("ProfilePhotos/" + LoginActivity.currentUser.getUid() + "/profilePhoto.png");
						uploadedRef.getDownloadUrl()
								.addOnSuccessListener(new OnSuccessListener<Uri>() {
									@Override
									public void onSuccess(Uri uri) {
										String profilePhotoUrl = uri.toString();

										database
												.child("Users")
												.child(LoginActivity.currentUser.getUid())
												.child("photoUrl")
												.setValue(profilePhotoUrl);

										dismissProgress();

										// Loads the new image into the profile view from the
										// download URL that was just stored, with no completion
										// callback.
										Picasso.get().load(profilePhotoUrl).into(WelleViaProfileActivity.this.profileImage, null);
									}
								})
								.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										dismissProgress();

										AppHelper.showError(context);
									}
								});
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Shared by every request-code branch below. It decodes, scales and uploads the image, and
		// shows an error only for an IOException.
		ImagePickerCallback callback = new ImagePickerCallback() {
			public void onImagePicked(File imageFile, int source, int type) {
				showProgress(R.string.profile_image_uploading);

				final String imagePath = imageFile.getAbsolutePath();
				File file = new File(imagePath);
				Bitmap compressedBitmap;
				String compressedImagePath;
				Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

				try {
					compressedImagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds false, the full bitmap is decoded, and outWidth and
					// outHeight are filled as well.
					options.inJustDecodeBounds = false;
					// decodeFile returns null for an unreadable file, in which case
					// an IOException is thrown below; anything else is
					// not handled here.
					Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
					if (image == null)
						throw new IOException("not an image: " + imagePath);

					int imageWidth = options.outWidth;
					int imageHeight = options.outHeight;

					// Scaling example: 1200x800 gives a ratio of 1.5, so the result is 300x200.
					// 800x1200 gives a ratio of about 0.667, so the width is 300 * 0.667 = 200 and
					// the result is 200x300. The longer side always ends up at 300 and the aspect
					// ratio is kept.
					float aspectRatioActual = (float) imageWidth / imageHeight;

					int finalBitmapWidth = 300;
					int finalBitmapHeight = 300;

					if (imageWidth > imageHeight) {
						finalBitmapHeight = Math.round(finalBitmapWidth / aspectRatioActual);
					} else {
						finalBitmapWidth = Math.round(finalBitmapHeight / (1 / aspectRatioActual));
					}

					compressedBitmap = Bitmap.createScaledBitmap(image, finalBitmapWidth, finalBitmapHeight, true);

					uploadProfilePhoto(compressedBitmap);
				} catch (IOException ex) {
					dismissProgress();

					AppHelper.showError(context);

					ex.printStackTrace();
				}

			}
		};


		// 7457 and 7459 go to the gallery and camera handlers. 7458 copies the returned Uri to a
		// file and passes it to the callback with source 1. 7460, from the chooser, falls to the
		// default branch, which treats a result carrying a Uri as a picked image and one without
		// as a camera photo.
		if (requestCode == 7460 || requestCode == 7458 || requestCode == 7459 || requestCode == 7457) {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					case 7457:
						ImagePicker.handlePickedImage(data, this, callback);

						break;
					case 7458:
						try {
							final File file = PickedImageFiles.copyToFile(this, data.getData());

							callback.onImagePicked(file, 1, ImagePicker.savedType(this));
						} catch (Exception ex) {
							ex.printStackTrace();

							// On a copy failure, only savedType is called and no error is shown.
							ImagePicker.savedType(this);
						}

						break;
					case 7459:
						ImagePicker.handleCameraPhoto(this, callback);

						break;
					default:
						if (data != null && data.getData() != null)
							ImagePicker.handlePickedImage(data, this, callback);
						else
							ImagePicker.handleCameraPhoto(this, callback);

						break;
				}

			} else if (requestCode == 7457) {
				// When a result is not OK, each request code calls savedType and nothing else.
				ImagePicker.savedType(this);
			} else if (requestCode == 7458) {
				ImagePicker.savedType(this);
			} else if (requestCode == 7459) {
				ImagePicker.savedType(this);
			} else {
				if (data != null && data.getData() != null)
					ImagePicker.savedType(this);
				else
					ImagePicker.savedType(this);
			}
		}
	}

	public final void showProgress(int messageResId)
	{
		// Showing is skipped when already visible, so the message of a running operation is not
		// replaced. An unknown message resource id is recorded to Crashlytics instead of crashing.
		if (!this.progressDialog.isShowing()) {
			try {
				this.progressDialog.setMessage(this.getResources().getString(messageResId));
				this.progressDialog.show();
			} catch (Resources.NotFoundException ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
			}
		}
	}

	public final void dismissProgress()
	{
		// Any exception from dismiss is recorded rather than thrown, so callbacks that arrive late
		// do not crash the app.
		if (this.progressDialog.isShowing()) {
			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back does nothing until the "profileCreated" key exists, which saveProfile creates. The
		// menu's logout clears it again.
		if (Prefs.with(this.context).contains("profileCreated"))
			super.onBackPressed();
	}
}
