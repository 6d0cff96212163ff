// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.i; names as the project calls
// them): a recorded video; d() is its file.
package com.dalvivo.camerakit;

import java.io.File;

public class i {
    private final File file;

    public i(File file) {
        this.file = file;
    }

    public File d() {
        return file;
    }
}
