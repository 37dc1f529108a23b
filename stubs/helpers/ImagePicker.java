// Stand-in for the outside image picker (no registry serves it): a chooser between gallery and
// camera, and the hand-over of the picked image.
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class ImagePicker {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("image_picker", Context.MODE_PRIVATE);
    }

    /**
     * The gallery, with the camera as an extra choice. The camera writes to a file made here,
     * given as a plain file Uri.
     */
    public static Intent chooserIntent(Activity activity, String title, int type) throws IOException {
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
    public static void handlePickedImage(Intent data, Activity activity, ImagePickerCallback callback) {
        try {
            File file = PickedImageFiles.copyToFile(activity, data.getData());
            callback.onImagePicked(file, 0, savedType(activity));
        } catch (IOException e) {
            e.printStackTrace();
            AppHelper.showError(activity);
        }
    }

    /** Hands over the camera's photo (source 1). */
    public static void handleCameraPhoto(Activity activity, ImagePickerCallback callback) {
        String path = prefs(activity).getString("cameraFile", null);
        if (path != null) {
            callback.onImagePicked(new File(path), 1, savedType(activity));
        }
    }

    public static int savedType(Context context) {
        return prefs(context).getInt("type", 0);
    }
}
