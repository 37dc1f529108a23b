// Stand-in for the outside image picker (no registry serves it): a chooser between gallery and
// camera, and the hand-over of the picked image.
package d.h.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class a {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("image_picker", Context.MODE_PRIVATE);
    }

    /**
     * The gallery, with the camera as an extra choice. The camera writes to a file made here,
     * given as a plain file Uri.
     */
    public static Intent d(Activity activity, String title, int type) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File photo = File.createTempFile("camera", ".jpg", dir);
        prefs(activity).edit().putInt("type", type).putString("cameraFile", photo.getAbsolutePath()).apply();

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /** Hands over the image picked in the gallery (source 0). */
    public static void r(Intent data, Activity activity, l.a.a.a callback) {
        try {
            File file = l.a.a.c_2.a(activity, data.getData());
            callback.a(file, 0, w(activity));
        } catch (IOException e) {
            e.printStackTrace();
            d.f.a.b_2.c(activity);
        }
    }

    /** Hands over the camera's photo (source 1). */
    public static void q(Activity activity, l.a.a.a callback) {
        String path = prefs(activity).getString("cameraFile", null);
        if (path != null) {
            callback.a(new File(path), 1, w(activity));
        }
    }

    public static int w(Context context) {
        return prefs(context).getInt("type", 0);
    }
}
