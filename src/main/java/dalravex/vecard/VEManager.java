/*
 * Holds the state shared between the calling app and the card-scanning screen. It starts
 * recognition in one of two modes and passes results back to the caller's listener. Default mode,
 * active while no view is set, takes a VECallBack and accepts look settings such as icons, colours
 * and tip text. setView with a non-null view switches to custom mode, which takes a ViewEvent and
 * ignores those look settings. Both modes probe the camera and start CaptureActivity, which
 * registers itself through setmContext and reports back through setStatus, setResult and the
 * card-detected methods. recPhoto recognises a still bitmap on the calling thread without opening
 * the capture screen.
 */
package dalravex.vecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXVECardResult;

class VEManager {

    /**
     * Listener for default mode. The codes below are the values held in status and passed back to
     * it: failure and timeout are negative, success is 0 and cancel is 1.
     */
    public interface VECallBack {

        int CARD_CODE_FAIL = -1;
        int CARD_CODE_TIMEOUT = -2;
        int CARD_CODE_CANCEL = 1;
        int CARD_CODE_SUCCESS = 0;

        void onCameraDenied();

        void onRecFailed(int code, Bitmap stdCardIm);

        void onRecCanceled(int code);

        void onRecSuccess(int code, EXVECardResult result);

    }

    public interface PhotoCallBack {

        void onPhotoRecFailed(Bitmap sourceBitmap);

        void onPhotoRecSuccess(EXVECardResult result);

    }

    /**
     * Every caller gets the same instance, so settings and listeners stay in place from one
     * recognition to the next until they are changed.
     */
    public static VEManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, under the JVM's
     * class-initialisation lock, so no explicit synchronisation is needed.
     */
    private static class LazyHolder {
        private static VEManager INSTANCE = new VEManager();
    }

    private Activity activity;
    private VECallBack callBack;
    private ViewEvent viewEvent;

    private VEManager() {

    }

    /**
     * Opens the camera once to probe access. Returns true only if open, getParameters and
     * setParameters all succeed. An opened camera is released on either path so the capture
     * screen can open it again.
     */
    public static boolean hardwareSupportCheck() {
        boolean flag = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            flag = false;
        }
        // Camera.open returns null when the device has no back-facing camera. Then getParameters
        // throws, the catch clears flag, mCamera stays null and the method returns false.
        if (mCamera == null) {
            return false;
        }
        mCamera.release();
        return flag;
    }

    /**
     * Default-mode entry point, ignored once a view has been set. It clears result and sets status
     * to failure before the screen opens, so a session that ends without a recognised card reports
     * failure through onCardDectected.
     */
    public void recognize(VECallBack callBack, Context context) {
        if (!isCustom) {
            this.callBack = callBack;
            this.result = null;
            status = VECallBack.CARD_CODE_FAIL;
            if (hardwareSupportCheck()) {
                Intent intent = new Intent(context, CaptureActivity.class);
                context.startActivity(intent);
            } else {
                this.callBack.onCameraDenied();
            }
        }
    }

    /**
     * Custom-mode entry point. It mirrors the default overload but stores the ViewEvent and is
     * ignored unless setView was given a non-null view first.
     */
    public void recognize(ViewEvent viewEvent, Context context) {
        if (isCustom) {
            this.viewEvent = viewEvent;
            this.result = null;
            status = VECallBack.CARD_CODE_FAIL;
            if (hardwareSupportCheck()) {
                Intent intent = new Intent(context, CaptureActivity.class);
                context.startActivity(intent);
            } else {
                this.viewEvent.onCameraDenied();
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread through the no-argument VEPhoto, so calling it
     * from the main thread blocks the UI while the native engine works.
     */
    public void recPhoto(Bitmap bitmap, PhotoCallBack photoCallBack) {
        EXVECardResult recoResult = new VEPhoto().photoRec(bitmap);
        if (recoResult != null) {
            photoCallBack.onPhotoRecSuccess(recoResult);
        } else {
            photoCallBack.onPhotoRecFailed(bitmap);
        }
    }

    /**
     * Set by the pause request and cleared by the resume and stop requests. It is read back
     * through isPause.
     */
    private boolean Pause = false;

    boolean isPause() {
        return Pause;
    }

    /**
     * Like the other control methods below, this only works in custom mode after CaptureActivity
     * has registered its handler through setmContext; otherwise the call does nothing. The flag
     * travels as msg.obj with message code 1004.
     */
    public void pauseRecognizeWithStopStream(boolean isStopCameraStream) {
        if (isCustom && recoHandler != null) {
            Pause = true;
            this.viewEvent.onPauseRecognize();
            Message message = recoHandler.obtainMessage(1004, isStopCameraStream);
            recoHandler.sendMessage(message);
        }
    }

    public void continueRecognize() {
        if (isCustom && recoHandler != null) {
            Pause = false;
            this.viewEvent.refreshScanViewByRecoContnueWithSide(true);
            Message message = recoHandler.obtainMessage(1005);
            recoHandler.sendMessage(message);
        }
    }

    public void openPhoto() {
        if (isCustom && recoHandler != null) {
            Message message = recoHandler.obtainMessage(1002);
            recoHandler.sendMessage(message);
        }
    }

    public void stopRecognize() {
        if (isCustom && recoHandler != null) {
            Pause = false;
            Message message = recoHandler.obtainMessage(1003);
            recoHandler.sendMessage(message);
        }
    }

    public void setFlash(boolean isFlashOn) {
        if (isCustom && recoHandler != null) {
            Message message = recoHandler.obtainMessage(1006, isFlashOn);
            recoHandler.sendMessage(message);
        }
    }

    /**
     * Each has-flag is set only after a successful decode, and the getters below return the bitmap
     * whatever the flag holds.
     */
    private boolean hasBackIcon = false;
    private Bitmap backIcon = null;

    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;

    private boolean hasScanLine = false;
    private Bitmap scanLine = null;

    private boolean hasFlashIcon = false;
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;


    /**
     * Only applies in default mode. A missing resource id makes decodeResource throw, which is
     * caught and clears the flag. A bitmap that decodes to null leaves the flag as it was.
     */
    public void setBackIcon(Resources resources, int id) {
        if (!isCustom) {
            try {
                this.backIcon = BitmapFactory.decodeResource(resources,id);
                if (backIcon != null) {
                    hasBackIcon = true;
                }
            } catch(Exception e) {
                hasBackIcon = false;
            }
        }
    }

    /**
     * Both bitmaps must decode before the flag is set; if only one decodes, the flag keeps its
     * earlier value.
     */
    public void setFlashIcon(Resources resources, int flashOnResources, int id) {
        if (!isCustom) {
            try {
                this.flashOnIcon = BitmapFactory.decodeResource(resources,flashOnResources);
                this.flashIcon = BitmapFactory.decodeResource(resources,id);
                if (flashIcon != null && flashOnIcon != null) {
                    hasFlashIcon = true;
                }
            } catch(Exception e) {
                hasFlashIcon = false;
            }
        }
    }

    public void setScanLine(Resources resources, int id) {
        if (!isCustom) {
            try {
                this.scanLine = BitmapFactory.decodeResource(resources,id);
                if (scanLine != null) {
                    hasScanLine = true;
                }
            } catch(Exception e) {
                hasScanLine = false;
            }
        }
    }

    public void setPhotoIcon(Resources resources, int id) {
        if (!isCustom) {
            try {
                this.photoIcon = BitmapFactory.decodeResource(resources,id);
                if (photoIcon != null) {
                    hasPhotoIcon = true;
                }
            } catch(Exception e) {
                hasPhotoIcon = false;
            }
        }
    }

    boolean isHasBackIcon() {
        return hasBackIcon;
    }

    boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    boolean isHasScanLine() {
        return hasScanLine;
    }

    boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    Bitmap getScanLine() {
        return scanLine;
    }

    Bitmap getBackIcon() {
        return backIcon;
    }

    Bitmap getFlashIcon() {
        return flashIcon;
    }

    Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    Bitmap getPhotoIcon() {
        return photoIcon;
    }

    private EXVECardResult result = new EXVECardResult();
    private int status = VECallBack.CARD_CODE_FAIL;

    /**
     * Ten seconds by default. isUseTimeOut reports false until setTimeOut is called, so this
     * default only counts once a caller opts in.
     */
    private long timeOut = 10000L;

    public void setTimeOut(long timeOut) {
        this.useTimeOut = true;
        this.timeOut = timeOut;
    }

    long getTimeOut() {
        return this.timeOut;
    }

    private boolean autoFlash = true;

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    private boolean useTimeOut = false;

    boolean isUseTimeOut() {
        return useTimeOut;
    }

    boolean isAutoFlash() {
        return autoFlash;
    }

    /**
     * Default mode only: it uses callBack without a null check. Failure and timeout both go to
     * onRecFailed with the card image when the result has one, and null otherwise. A status
     * outside the four codes sends nothing.
     */
    void onCardDectected() {
        switch(status) {
            case VECallBack.CARD_CODE_FAIL:
                if (result != null && result.stdCardIm != null) {
                    callBack.onRecFailed(VECallBack.CARD_CODE_FAIL, result.stdCardIm);
                } else {
                    callBack.onRecFailed(VECallBack.CARD_CODE_FAIL, null);
                }

                break;
            case VECallBack.CARD_CODE_SUCCESS:
                callBack.onRecSuccess(VECallBack.CARD_CODE_SUCCESS, result);
                break;
            case VECallBack.CARD_CODE_CANCEL:
                callBack.onRecCanceled(VECallBack.CARD_CODE_CANCEL);
                break;
            case VECallBack.CARD_CODE_TIMEOUT:
                if (result != null && result.stdCardIm != null) {
                    callBack.onRecFailed(VECallBack.CARD_CODE_TIMEOUT, result.stdCardIm);
                } else {
                    callBack.onRecFailed(VECallBack.CARD_CODE_TIMEOUT, null);
                }
                break;
        }
    }

    void onLightChanged(float value) {
        if (isCustom) {
            if (viewEvent != null) {
                viewEvent.onLightChanged(value);
            }
        }
    }

    /**
     * Unlike onLightChanged, this does not check viewEvent for null, so in custom mode a ViewEvent
     * must be registered first.
     */
    void onTimeOut() {
        if (isCustom) {
            viewEvent.onTimeOut();
        }
    }

    /**
     * Drops the listener and the activity so the shared instance does not keep the closed screen
     * alive. A later custom session has to call recognize again to register a new ViewEvent.
     */
    void onBack() {
        if (viewEvent != null) {
            this.viewEvent.onBack();
            this.viewEvent = null;
        }
        activity = null;

    }

    String getTipText() {
        return tipText;
    }

    /**
     * A failed custom recognition passes null instead of the stored result, so the ViewEvent never
     * receives a failure image.
     */
    void onCardDectectedCustom(boolean isSuccess) {
        if (viewEvent != null) {
            if (isSuccess) {
                viewEvent.onCardDetected(result);
            } else {
                viewEvent.onCardDetected(null);
            }
        }
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setResult(EXVECardResult result) {
        this.result = result;
    }

    private boolean isCustom = false;
    private View mView = null;

    boolean isCustom() {
        return isCustom;
    }

    View getView() {
        return mView;
    }

    /**
     * A null activity clears recoHandler, which turns the custom-mode control methods into no-ops.
     */
    void setmContext(CaptureActivity mContext) {
        this.activity = mContext;
        if (activity != null) {
            recoHandler = mContext.getmHandler();
        } else {
            recoHandler = null;
        }
    }

    private Handler recoHandler;

    /**
     * Custom mode depends only on whether the view is null. Look setters called after a non-null
     * view are ignored, so set the look before setView.
     */
    public void setView(View mView) {
        this.mView = mView;
        if (this.mView != null) {
            isCustom = true;
        } else {
            isCustom = false;
        }
    }

    private boolean photoRecUseOriginalImg = false;

    public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
        this.photoRecUseOriginalImg = photoRecUseOriginalImg;
    }

    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    /**
     * Returns null in default mode even while the capture screen is open.
     */
    public Activity getActivity() {
        if (isCustom && activity != null) {
            return activity;
        }
        return null;
    }

    private String packageName = null;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private boolean showLogo = true;

    public void setShowLogo(boolean showLogo) {
        if (!isCustom) {
            this.showLogo = showLogo;
        }
    }

    boolean isShowLogo() {
        return showLogo;
    }

    private boolean showPhoto = true;

    public void setShowPhoto(boolean showPhoto) {
        if (!isCustom) {
            this.showPhoto = showPhoto;
        }
    }

    boolean isShowPhoto() {
        return showPhoto;
    }

    private int scanFrameColor = 0xFF1A6CC7;

    /**
     * The OR forces a fully opaque alpha channel. For example, a value set as 0x1A6CC7 comes back
     * as 0xFF1A6CC7.
     */
    int getScanFrameColor() {
        return scanFrameColor | 0xFF000000;
    }

    public void setScanFrameColor(int scanFrameColor) {
        if (!isCustom) {
            this.scanFrameColor = scanFrameColor;
        }
    }

    private String tipText = "请将行驶证放平，尽量充满屏幕";

    public void setTipText(String tipText) {
        if (!isCustom) {
            this.tipText = tipText;
        }
    }

    private int scanTipTextColor = 0xFF1A6CC7;

    /**
     * Forces full opacity in the same way as getScanFrameColor.
     */
    int getScanTipTextColor() {
        return 0xFF000000 | scanTipTextColor;
    }

    public void setScanTipTextColor(int scanTipTextColor) {
        if (!isCustom) {
            this.scanTipTextColor = scanTipTextColor;
        }
    }

    private int scanTipTextSize = 24;

    int getScanTipTextSize() {
        return scanTipTextSize;
    }

    public void setScanTipTextSize(int scanTipTextSize) {
        if (!isCustom) {
            this.scanTipTextSize = scanTipTextSize;
        }
    }
}
