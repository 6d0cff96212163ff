// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.CameraListener): what a
// CameraView tells its listener.
package com.dalvivo.camerakit;

public interface CameraListener {
    void onCameraError(CameraKitError error);

    void onCameraEvent(CameraEvent event);

    void onCameraPreview(CameraPreview preview);

    void onVideoCaptured(CapturedVideo video);
}
