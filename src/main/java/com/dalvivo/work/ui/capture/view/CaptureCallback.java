/*
 * Receives capture events: a short record, record start and end, zoom, and picture taking.
 */
package com.dalvivo.work.ui.capture.view;

public interface CaptureCallback {

    void recordShort(long time);

    void recordStart();

    void recordEnd(long time);

    void recordZoom(float zoom);

    void takePictures();
}
