// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.e; names as the project calls
// them): a camera event (obfuscated name).
package com.dalvivo.camerakit;

public class e {
    private final String message;

    public e(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "e{" + message + "}";
    }
}
