// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.g; names as the project calls
// them): the CameraView listener under its obfuscated name (error, preview details, event, recorded video).
package com.dalvivo.camerakit;

public interface g {
    void a(d_2 error);

    void a(h preview);

    void a(e event);

    void a(i video);
}
