// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.FileWriter): a picture
// callback that writes the picture to a file.
package com.dalvivo.camerakit;

public interface FileWriter<T> extends PictureCallback<T> {
}
