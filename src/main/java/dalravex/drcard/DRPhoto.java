/*
 * Runs driving-licence recognition on still images through the native engine. In the gallery flow,
 * openPhoto starts the system picker and photoRec(Intent) decodes the chosen image at reduced
 * size. It then shows a progress dialog and recognizes on a worker thread, after which mHandler
 * stores status and result in DRManager and notifies DRCallBack or the custom view.
 * photoRec(Bitmap) is a synchronous variant that just returns the result. bitmap, mCardInfo and
 * bSucceed are written by the worker before it sends its message and read by the handler when it
 * arrives.
 */
package dalravex.drcard;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;

import dalravex.exocrengine.EXDRCardResult;
import dalravex.exocrengine.DALRAVEXEngine;

class DRPhoto {
    private static final int PHOTO_DATA_ENTRY = 1365;
    private static final String TAG = "DRPhoto";
    private Bitmap bitmap = null;
    private EXDRCardResult mCardInfo;
    private CaptureActivity mActivity;
    private boolean bSucceed;
    private DRManager manager;


    /**
     * Gallery-flow constructor; openPhoto, photoRec(Intent) and the handler all need the activity
     * and manager it sets.
     */
    public DRPhoto(CaptureActivity activity) {
        this.mActivity = activity;
        this.manager = DRManager.getInstance();
    }

    /**
     * Leaves activity and manager null, so only photoRec(Bitmap) works on such an instance.
     */
    public DRPhoto() {

    }

    /**
     * A positive retParams[0] means the engine filled outRiData, which is decoded with that value
     * and given the rectangles from riDataSise. The first image slot takes the caller's picture or
     * the engine's image per isPhotoRecUseOriginalImg; on failure an empty result carries the
     * input picture and no engine image.
     */
    private void _photoRec(Bitmap bitmap) {
        EXDRCardResult result;
        byte[] outRiData = new byte[4096];
        int[] riDataSise = new int[64];
        int[] retParams = new int[16];
        Bitmap fullbitmap = null;

        fullbitmap = DALRAVEXEngine.nativeRecoDRCardStillImage(bitmap, 1, 1, outRiData, 4096,
                riDataSise, retParams);


        Log.i("nativeRecoStillImage", "return=" + retParams[0]);

        if (retParams[0] > 0) {
            result = EXDRCardResult.decode(outRiData, retParams[0]);
            result.setRects(riDataSise);
            if (this.manager.isPhotoRecUseOriginalImg()) {
                result.SetBitmap(bitmap, fullbitmap);
            } else {
                result.SetBitmap(fullbitmap, fullbitmap);
            }
            bSucceed = true;
        } else {
            bSucceed = false;
            result = new EXDRCardResult();
            result.SetBitmap(bitmap, null);
        }

        this.mCardInfo = result;
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructed this
     * DRPhoto, not on the worker.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // pd is assigned before the worker starts, so it is set by the time this runs.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
            // Status and result are stored before dispatch because onCardDectected reads and then
            // resets them; default mode finishes the activity afterwards, while custom mode leaves
            // it open for the host.
            if (bSucceed == true) {
                if (mCardInfo != null) {
                    mActivity.didFinishPhotoRec();
                    manager.setStatus(DRManager.DRCallBack.CARD_CODE_SUCCESS);
                    manager.setResult(mCardInfo);
                    // From here getRecoResult returns null, since the result now lives in the
                    // manager.
                    mCardInfo = null;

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
                    manager.setStatus(DRManager.DRCallBack.CARD_CODE_FAIL);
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
    private ProgressDialog pd;

    public EXDRCardResult getRecoResult() {
        return mCardInfo;
    }

    public void openPhoto() {
        // 打开手机中的相册
        Intent innerIntent;

        innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");

        // The picked image returns to CaptureActivity's onActivityResult under request code 4135.
        mActivity.startActivityForResult(innerIntent, 4135);
    }

    public void photoRec(Intent data) {
        Uri uri = data.getData();
        Log.d(TAG, uri.toString());
        ContentResolver cr = mActivity.getContentResolver();

        try {

            // 还是针对高清图片，得到指定宽高的图片
            // 1. 获取图片的宽高
            BitmapFactory.Options option = new BitmapFactory.Options();
            // 仅仅解码边缘区域
            option.inJustDecodeBounds = true; // 设为true时，decodeStream并不会真的返回一个Bitmap，
            // 仅仅取回图片的宽、高，这样就不会占用太多的内存，也就不会那么频繁的发生OOM了。
            InputStream in = cr.openInputStream(uri);
            // This pass reads only the dimensions; the stream is closed and reopened because this
            // decode consumed it.
            BitmapFactory.decodeStream(in, null, option);
            in.close();
            int outHeight = option.outHeight;
            int outWidth = option.outWidth;
            Log.w("TAG", " width: " + outWidth + " heigth:" + outHeight);

            int initSize = 1;
            int min = Math.min(outHeight, outWidth);
            int maxSize = 1000;
            int size = min;
            // A shorter side above 1000 px is subsampled by side / 500, truncated: 3000x4000 gives
            // 6, 1200x1600 gives 2, and exactly 1000 stays at 1.
            if (size > maxSize) {
                initSize = (int) (size / 500.0F);
            }

            // 裁剪
            option.inJustDecodeBounds = false;
            option.inSampleSize = initSize;// 表示缩放因子
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = cr.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, option);
            in.close();

            // An undecodable image ends the flow here, with no dialog and no callback.
            if (bitmap == null) {
                return;
            }

            Log.i("Bitmap:", "" + bitmap.getWidth());
            pd = ProgressDialog.show(mActivity,
                    null, "正在识别，请稍候");

            // Slow native recognition runs on a new thread and signals completion to mHandler with
            // message 0.
            new Thread() {

                public void run() {
                    _photoRec(bitmap);
                    mHandler.sendEmptyMessage(0);
                }

                ;
            }.start();

        } catch (Exception e) {
            // Failures opening or reading the stream are only logged and never reach the
            // callbacks.
            Log.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * Synchronous counterpart used by DRManager.recPhoto: the engine call passes 0 as its second
     * argument, and on success the engine image fills both slots. On failure it returns an empty
     * result holding the input photo instead of null.
     */
    public EXDRCardResult photoRec(Bitmap photo) {
        EXDRCardResult result = new EXDRCardResult();
        byte[] outRiData = new byte[4096];
        int[] retParams = new int[16];
        int[] riDataSise = new int[64];

        Bitmap fullbitmap = null;

        fullbitmap = DALRAVEXEngine.nativeRecoDRCardStillImage(photo, 0, 1, outRiData, 4096,
                riDataSise, retParams);


        Log.i("nativeRecoStillImage", "return=" + retParams[0]);

        if (retParams[0] > 0) {
            result = EXDRCardResult.decode(outRiData, retParams[0]);
            result.setRects(riDataSise);
            result.SetBitmap(fullbitmap, fullbitmap);
            bSucceed = true;
        } else {
            bSucceed = false;
            result = new EXDRCardResult();
            result.SetBitmap(photo, null);
        }

        return result;

    }

}
