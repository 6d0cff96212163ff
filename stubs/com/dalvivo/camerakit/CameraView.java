// Stand-in for the vendored CameraKit-Android camera library (com.dalvivo.camerakit.CameraView), a plain stand-in
// for the camera device: a dark preview area whose camera never opens. Starting the preview or a recording reports
// a CameraKitError (and the obfuscated d_2) to the listeners on the main looper; takePicture hands its callback a
// plain grey JPEG of the preview's size, as the device's camera would a picture; no video is ever captured. Flash, zoom and bit-rate settings are kept. The obfuscated names the project also
// calls: a(g) = setCameraListener, b() = startRecording, c() = startPreview, d() = stopPreview, e() = stopRecording.
package com.dalvivo.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {
    public static final String NO_CAMERA = "no camera can be opened on this device";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraListener cameraListener;
    private g obfuscatedListener;
    private int flash = CameraKit.Constants.FLASH_OFF;
    private boolean pinchToZoom;
    private int videoBitRate;
    private boolean previewing;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void a(g listener) {
        obfuscatedListener = listener;
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setPinchToZoom(boolean pinchToZoom) {
        this.pinchToZoom = pinchToZoom;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public boolean isStarted() {
        return previewing;
    }

    public void start() {
        previewing = true;
        reportNoCamera();
    }

    public void stop() {
        previewing = false;
    }

    public void startPreview() {
        start();
    }

    public void stopPreview() {
        stop();
    }

    public void c() {
        start();
    }

    public void d() {
        stop();
    }

    public void startRecording() {
        reportNoCamera();
    }

    public void stopRecording() {
    }

    public void b() {
        startRecording();
    }

    public void e() {
        stopRecording();
    }

    /** A picture of the preview's size: the callback gets a plain grey JPEG, on the calling thread. */
    public void takePicture(PictureCallback<byte[]> callback) {
        Bitmap picture = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        callback.onPictureTaken(jpeg.toByteArray(), null);
    }

    private void reportNoCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraError(new CameraKitError(NO_CAMERA));
                }
                if (obfuscatedListener != null) {
                    obfuscatedListener.a(new d_2(NO_CAMERA));
                }
            }
        });
    }
}
