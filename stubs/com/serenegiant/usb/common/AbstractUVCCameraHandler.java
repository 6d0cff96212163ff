// Stand-in for the UVC camera library (com.serenegiant.usb.common.AbstractUVCCameraHandler): the listener types
// for preview frames and for recording output.
package com.serenegiant.usb.common;

public abstract class AbstractUVCCameraHandler {
    public interface OnPreViewResultListener {
        void onPreviewResult(byte[] nv21Yuv);
    }

    public interface OnEncodeResultListener {
        void onEncodeResult(byte[] data, int offset, int length, long timestamp, int type);

        void onRecordResult(String videoPath);
    }
}
