// Stand-in for the UVC camera library (com.serenegiant.usb.widget.CameraViewInterface): a view that shows the
// USB camera's preview and tells its Callback about its surface.
package com.serenegiant.usb.widget;

import android.view.Surface;

public interface CameraViewInterface {
    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }

    void setCallback(Callback callback);

    void onPause();

    void onResume();
}
