// Stand-in for the DALRAVEX OCR SDK (dalravex.idcard.IDCardManager), a plain stand-in for identity-card
// recognition: recognizeWithSide opens the stand-in CaptureActivity, which recognises nothing and so reports
// onRecFailed(CARD_CODE_FAIL, null) to the callback; without a usable camera the callback hears onCameraDenied.
package dalravex.idcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import dalravex.exocrengine.EXIDCardResult;

public class IDCardManager {
    public static final int CARD_CODE_SUCCESS = 0;
    public static final int CARD_CODE_FAIL = -1;
    public static final int CARD_CODE_TIMEOUT = -2;
    public static final int CARD_CODE_CANCEL = 1;

    public interface IDCallBack {
        void onCameraDenied();

        void onRecCanceled(int code);

        void onRecFailed(int code, Bitmap bitmap);

        void onRecSuccess(int code, EXIDCardResult result);
    }

    private static final IDCardManager INSTANCE = new IDCardManager();
    private IDCallBack callBack;
    private boolean frontSide = true;
    private boolean autoFlash = true;
    private boolean showLogo = true;
    private boolean showPhoto = true;

    private IDCardManager() {
    }

    public static IDCardManager getInstance() {
        return INSTANCE;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public boolean isFrontSide() {
        return frontSide;
    }

    /** isFront: true for the photo side, false for the issuing-office side. */
    public void recognizeWithSide(IDCallBack callBack, Context context, boolean isFront) {
        this.callBack = callBack;
        this.frontSide = isFront;
        if (cameraUsable()) {
            Intent intent = new Intent(context, CaptureActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            callBack.onCameraDenied();
        }
    }

    private static boolean cameraUsable() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The capture screen ended without a card. */
    void onRecognitionFailed() {
        IDCallBack cb = callBack;
        callBack = null;
        if (cb != null) {
            cb.onRecFailed(CARD_CODE_FAIL, null);
        }
    }
}
