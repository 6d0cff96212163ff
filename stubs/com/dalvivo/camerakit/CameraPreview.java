// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.CameraPreview; the library module is
// missing from the repo): preview details.
package com.dalvivo.camerakit;

public class CameraPreview {
    private final String message;

    public CameraPreview(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CameraPreview{" + message + "}";
    }
}
