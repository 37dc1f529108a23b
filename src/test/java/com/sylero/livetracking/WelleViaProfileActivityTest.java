/*
 * Tests the profile screen. start builds it and waits until the profile has been read from the
 * backend. A stored profile fills the fields, and saving writes the user node, copies the name
 * into each circle entry for the user, sets profileCreated and closes the screen. With no profile
 * yet, the back button is ignored and an invalid email is refused both from the save menu and from
 * the keyboard's send action. Picked photos are scaled down to fit 300 pixels and their file URL
 * is stored.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.sylero.livetracking.location.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class WelleViaProfileActivityTest {

    private String uid;

    @Before
    public void setUp() {
        Backend.reset();
        uid = Backend.signIn().getUid();
    }

    /**
     * Loading is asynchronous, so the activity is returned only after the backend has gone idle.
     */
    private WelleViaProfileActivity start() {
        WelleViaProfileActivity activity = Robolectric.buildActivity(WelleViaProfileActivity.class).setup().get();
        Backend.idle();
        return activity;
    }

    @Test
    public void loadsEditsAndSavesProfileIntoUserAndCircles() {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        // This seeds the user node with the email, name, phone and uid that the assertions below
        // expect.
        root.child("Users/" + uid).setValue(new User(null, "ann@example.com", "Ann", "555", null, uid, null));
        // Membership in c1 together with a fullName there gives the save step a circle entry whose
        // name it must update.
        root.child("Users/" + uid + "/myCircles/c1").setValue(Collections.singletonMap("name", "Home"));
        root.child("Circles/c1/users/" + uid + "/fullName").setValue("Ann");

        WelleViaProfileActivity activity = start();
        // The progress dialog is hidden once loading has finished.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Ann", activity.nameLabel.getText().toString());
        assertEquals("555", activity.phoneInput.getText().toString());
        assertEquals("ann@example.com", activity.emailInput.getText().toString());

        activity.nameInput.setText("Ann Lee");
        activity.phoneInput.setText("777");
        activity.emailInput.setText("lee@example.com");
        // clickMenuItem returns true only when the save item was found and its click was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_save));
        Backend.idle();

        assertEquals("Ann Lee", read("Users/" + uid + "/fullName"));
        assertEquals("777", read("Users/" + uid + "/phone"));
        assertEquals("lee@example.com", read("Users/" + uid + "/email"));
        assertEquals(uid, read("Users/" + uid + "/uid"));
        // The new name is also written into the circle c1 entry for this user.
        assertEquals("Ann Lee", read("Circles/c1/users/" + uid + "/fullName"));
        assertTrue(Prefs.with(activity).getBoolean("profileCreated", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noProfileYetBlocksBackAndInvalidEmailIsRefused() {
        WelleViaProfileActivity activity = start();
        // With no Users record, loading ends in the error toast and still hides the progress
        // dialog.
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());

        // While no profile has been saved, back does not finish the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.nameInput.setText("Bob");
        activity.emailInput.setText("bob@");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.profile_invalid_email), ShadowToast.getTextOfLatestToast());
        // The toasts are reset so that the next assertion reflects the editor action's own toast.
        ShadowToast.reset();
        activity.emailInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(activity.getString(R.string.profile_invalid_email), ShadowToast.getTextOfLatestToast());
        Backend.idle();
        // Neither attempt wrote anything for this user.
        assertNull(read("Users/" + uid));
        assertFalse(activity.isFinishing());

        // An empty email is allowed; the saved profile unlocks back.
        activity.emailInput.setText("");
        activity.emailInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Bob", read("Users/" + uid + "/fullName"));
        // A fresh screen reads the profile that was just saved, and only then does back finish it.
        WelleViaProfileActivity again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /**
     * Encodes a blank bitmap of the given size as PNG bytes.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * In this setup photoUrl must be a file: URI, and decoding that file gives the stored image's
     * size.
     */
    private Bitmap uploaded() {
        String url = (String) read("Users/" + uid + "/photoUrl");
        assertTrue(url.startsWith("file:"));
        return BitmapFactory.decodeFile(Uri.parse(url).getPath());
    }

    /**
     * Runs with Robolectric's native graphics, so the PNGs are really encoded and decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsScaledToFit300AndUploaded() throws IOException {
        // Robolectric does not create the manifest's providers by itself.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        WelleViaProfileActivity activity = start();

        File wide = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            out.write(png(600, 400));
        }
        // A 600x400 image scaled to fit 300 is multiplied by 300/600 = 0.5, giving 300x200.
        activity.onActivityResult(7458, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wide)));
        Backend.idle();
        assertEquals(300, uploaded().getWidth());
        assertEquals(200, uploaded().getHeight());
        assertFalse(activity.progressDialog.isShowing());

        Uri tall = Uri.parse("content://media/external/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(tall, new ByteArrayInputStream(png(400, 800)));
        // A content URI is served by the shadow resolver; 400x800 is multiplied by 300/800 =
        // 0.375, giving 150x300.
        activity.onActivityResult(7460, Activity.RESULT_OK, new Intent().setData(tall));
        Backend.idle();
        assertEquals(150, uploaded().getWidth());
        assertEquals(300, uploaded().getHeight());

        // A picked file that is no image shows the error and keeps the uploaded photo.
        File text = new File(activity.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // Decoding fails, so the error toast appears, the progress dialog is hidden and the stored
        // photo stays 150 wide.
        activity.onActivityResult(7458, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Backend.idle();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(150, uploaded().getWidth());
    }
}
