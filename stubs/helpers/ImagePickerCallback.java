// Stand-in for the outside image picker (no registry serves it): receives the picked image.
package helpers;

import java.io.File;

public interface ImagePickerCallback {

    /** source is 0 for the gallery, 1 for the camera; type is what the picker was started with. */
    void onImagePicked(File imageFile, int source, int type);
}
