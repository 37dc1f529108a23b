// Stand-in for the outside image picker (no registry serves it): copies a picked image to a file.
package helpers;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickedImageFiles {

    /** Copies the content at uri into a new file in the cache dir. */
    public static File copyToFile(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked", ".img", context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
