// Stand-in for the obfuscated USB camera client of the UVC camera library (d.d.a.a; names as the project calls
// them), a plain stand-in for the USB camera device: no USB camera is ever attached, so the camera never opens
// (d() is false), never records (e() is false), and a recording request ends with no video (onRecordResult(null)
// on the main looper). The other calls (register/unregister the USB monitor, preview, release) do nothing.
package d.d.a;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;

public class a {
    /** The device events the client reports. */
    public interface b {
        /** A camera was detached. */
        void a(UsbDevice device);

        /** A camera connected (createNew true) or failed to connect (false). */
        void a(UsbDevice device, boolean createNew);

        /** A camera was attached. */
        void b(UsbDevice device);

        /** A camera disconnected. */
        void c(UsbDevice device);
    }

    private static a instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b listener;
    private AbstractUVCCameraHandler.OnPreViewResultListener previewListener;

    /** The one client. */
    public static a k() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Sets the preview mode. */
    public void b(int mode) {
    }

    /** Binds the client to an activity, its preview view and its device listener. */
    public void a(Activity activity, CameraViewInterface view, b listener) {
        this.listener = listener;
    }

    public void setOnPreviewFrameListener(AbstractUVCCameraHandler.OnPreViewResultListener listener) {
        previewListener = listener;
    }

    /** Whether a camera is open. */
    public boolean d() {
        return false;
    }

    /** Whether a recording is going on. */
    public boolean e() {
        return false;
    }

    /** Opens the attached camera at this index (asks for USB permission); there is none. */
    public void a(int index) {
    }

    /** Starts the preview on the view. */
    public void a(CameraViewInterface view) {
    }

    /** Starts recording: with no camera there is no video. */
    public void a(RecordParams params, final AbstractUVCCameraHandler.OnEncodeResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordResult(null);
            }
        });
    }

    /** Closes the camera. */
    public void a() {
    }

    /** Registers the USB monitor. */
    public void f() {
    }

    /** Releases the client. */
    public void g() {
    }

    /** Stops the preview. */
    public void h() {
    }

    /** Stops recording. */
    public void i() {
    }

    /** Unregisters the USB monitor. */
    public void j() {
    }
}
