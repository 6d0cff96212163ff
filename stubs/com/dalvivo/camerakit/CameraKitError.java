// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.CameraKitError; the library module is
// missing from the repo): a camera failure, as the de-obfuscated listener sees it.
package com.dalvivo.camerakit;

public class CameraKitError {
    private final String message;

    public CameraKitError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CameraKitError{" + message + "}";
    }
}
