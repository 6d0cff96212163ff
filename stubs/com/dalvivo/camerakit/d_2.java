// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.d_2; names as the project calls
// them): a camera failure (the obfuscated name of CameraKitError).
package com.dalvivo.camerakit;

public class d_2 {
    private final String message;

    public d_2(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "d_2{" + message + "}";
    }
}
