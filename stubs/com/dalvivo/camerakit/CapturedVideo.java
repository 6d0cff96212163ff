// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.CapturedVideo): a recorded
// video file.
package com.dalvivo.camerakit;

import java.io.File;

public class CapturedVideo {
    private final File videoFile;

    public CapturedVideo(File videoFile) {
        this.videoFile = videoFile;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
