// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.h; names as the project calls
// them): preview details (obfuscated name).
package com.dalvivo.camerakit;

public class h {
    private final String message;

    public h(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "h{" + message + "}";
    }
}
