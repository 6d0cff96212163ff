// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.CameraEvent; the library module is
// missing from the repo): a camera event.
package com.dalvivo.camerakit;

public class CameraEvent {
    private final String message;

    public CameraEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CameraEvent{" + message + "}";
    }
}
