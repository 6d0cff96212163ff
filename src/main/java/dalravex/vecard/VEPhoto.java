/*
 * Recognises a vehicle card in a still image through the native engine. The CaptureActivity
 * constructor serves the gallery flow: openPhoto launches a picker, photoRec(Intent) decodes the
 * chosen image and runs recognition on a worker thread, and mHandler then reports the result
 * through VEManager and closes the activity in default mode. The no-argument constructor serves
 * VEManager.recPhoto, which calls photoRec(Bitmap) and receives the result directly with no
 * dialog, thread or handler. Both paths use the same buffers and pick the returned image according
 * to the manager's original-image setting.
 */
package dalravex.vecard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXVECardResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class VEPhoto {
    private EXVECardResult mCardInfo;
    private VEManager manager;
    private CaptureActivity mActivity;

    public VEPhoto(CaptureActivity context) {
        this.mActivity = context;
        manager = VEManager.getInstance();
    }

    private boolean bSucceed;

    private ProgressDialog pd;

    /**
     * Static, so the latest rectified card image is kept across instances; _photoRec recycles the
     * previous one before storing the next.
     */
    static Bitmap markedCardImage;

    /**
     * Handles the picker result. The stream is closed in finally whether or not decoding succeeds.
     * If the image cannot be decoded, or the URI cannot be opened (the FileNotFoundException is
     * only logged), no dialog is shown and the manager gets no callback.
     */
    public void photoRec(Intent data) {
        Uri uri = data.getData();
        Log.d(TAG, uri.toString());
        ContentResolver cr = mActivity.getContentResolver();

        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            InputStream in = cr.openInputStream(uri);
            Bitmap sourceBitmap;
            try {
                sourceBitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }
                }
            }
            // ocr the selected image
            if (sourceBitmap == null) {
                return;
            }
            // Shown before the worker starts; mHandler dismisses it, so it stays up until the
            // worker posts its message.
            pd = ProgressDialog.show(mActivity, null, "正在识别，请稍候");

            final Bitmap bitmap = sourceBitmap;
            // Runs the native call off the main thread. bSucceed and mCardInfo are written here
            // and read in mHandler after the message is delivered, and the send and delivery order
            // the two.
            new Thread() {
                @Override
                public void run() {
                    _photoRec(bitmap);
                    mHandler.sendEmptyMessage(0);
                }
            }.start();

        } catch (FileNotFoundException e) {
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * The request code 4134 is the one this picker result comes back under when CaptureActivity
     * receives it.
     */
    public void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 4134);
    }

    public EXVECardResult getRecoResult() {
        return mCardInfo;
    }

    /**
     * res receives the encoded result text, resInfo[0] holds how many bytes of it are valid (0 or
     * less means no card), and points receives the corner coordinates passed to setRects.
     */
    private void _photoRec(Bitmap sourceBitmap) {
        byte[] res = new byte[4096];
        int[] resInfo = new int[16];
        int[] points = new int[64];

        Bitmap rectifiedBitmap = DALRAVEXEngine.nativeRecoVE2CardStillImage(
                sourceBitmap, 0, 1, res, res.length,
                points, resInfo);
        Log.i("nativeRecoStillImage", "return=" + resInfo[0]);
        if (resInfo[0] > 0) {// 识别成功
            mCardInfo = EXVECardResult.decode(res, resInfo[0]);
            // With the original-image setting on, the untouched source is stored first and the
            // rectified crop second; otherwise the rectified crop fills both slots.
            if (manager.isPhotoRecUseOriginalImg()) {
                mCardInfo.SetBitmap(sourceBitmap, rectifiedBitmap);
            } else {
                mCardInfo.SetBitmap(rectifiedBitmap, rectifiedBitmap);
            }

            mCardInfo.setRects(points);
            bSucceed = true;
            if (true) {
                if (markedCardImage != null && !markedCardImage.isRecycled()) {
                    markedCardImage.recycle();
                }
                markedCardImage = mCardInfo.stdCardIm;
            }
        } else {
            // On failure a fresh result is still built with the source image, so the handler below
            // always has a non-null mCardInfo to hand to the manager.
            bSucceed = false;
            mCardInfo = new EXVECardResult();
            mCardInfo.SetBitmap(sourceBitmap, null);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this VEPhoto. The activity constructor therefore has to run on a looper thread
     * such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mActivity == null) {
                return;
            }
            pd.dismiss();
            if (bSucceed) {
                if (mCardInfo != null) {
                    mActivity.didFinishPhotoRec();
                    manager.setStatus(VEManager.VECallBack.CARD_CODE_SUCCESS);
                    manager.setResult(mCardInfo);
                    // The result is handed to the manager and then cleared here, so a second
                    // message without a new recognition reports nothing.
                    mCardInfo = null;
                    // Default mode reports through VECallBack and closes the capture screen.
                    // Custom mode notifies the ViewEvent and leaves the screen open for the caller
                    // to control.
                    if (!manager.isCustom()) {
                        manager.onCardDectected();
                        mActivity.finish();
                    } else {
                        manager.onCardDectectedCustom(true);
                    }
                }
            } else {
                if (mCardInfo != null) {
                    mActivity.didFinishPhotoRec();
                    manager.setStatus(VEManager.VECallBack.CARD_CODE_FAIL);
                    manager.setResult(mCardInfo);
                    mCardInfo = null;
                    if (!manager.isCustom()) {
                        manager.onCardDectected();
                        mActivity.finish();
                    } else {
                        manager.onCardDectectedCustom(false);
                    }
                }
            }
        }
    };

    private static final String TAG = "VEPhoto";
    private static final int PHOTO_DATA_ENTRY = 1365;

    public VEPhoto() {
        manager = VEManager.getInstance();
    }

    /**
     * The synchronous path used by VEManager.recPhoto. It runs the same native call on the calling
     * thread but works only on local objects: it never touches mCardInfo or markedCardImage, and
     * on failure it returns a result holding the source bitmap rather than null.
     */
    public EXVECardResult photoRec(Bitmap sourceBitmap) {
        EXVECardResult recoResult = new EXVECardResult();
        byte[] res = new byte[4096];
        int[] resInfo = new int[16];
        int[] points = new int[64];

        Bitmap rectifiedBitmap = DALRAVEXEngine.nativeRecoVE2CardStillImage(
                sourceBitmap, 0, 1, res, res.length,
                points, resInfo);
        Log.i("nativeRecoStillImage", "return=" + resInfo[0]);
        if (resInfo[0] > 0) {// 识别成功
            recoResult = EXVECardResult.decode(res, resInfo[0]);
            if (manager.isPhotoRecUseOriginalImg()) {
                recoResult.SetBitmap(sourceBitmap, rectifiedBitmap);
            } else {
                recoResult.SetBitmap(rectifiedBitmap, rectifiedBitmap);
            }

            recoResult.setRects(points);
            bSucceed = true;
        } else {
            bSucceed = false;
            recoResult = new EXVECardResult();
            recoResult.SetBitmap(sourceBitmap, null);
        }
        return recoResult;
    }
}
