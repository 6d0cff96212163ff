// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.PictureCallback): receives a
// taken picture's bytes.
package com.dalvivo.camerakit;

import android.hardware.Camera;

public interface PictureCallback<T> {
    void onPictureTaken(T data, Camera camera);
}
