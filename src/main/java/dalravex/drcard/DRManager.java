/*
 * Holds one process-wide driving-licence recognition session. The host app configures UI options
 * and a callback on the singleton, then starts CaptureActivity through recognize. The capture side
 * reports back by calling setStatus and setResult, then onCardDectected or the custom-view hooks.
 * A non-null View passed to setView selects custom mode, where the host drives scanning through
 * continueRecognize, pauseRecognizeWithStopStream, stopRecognize, openPhoto and setFlash; each
 * posts a message to the handler that CaptureActivity registers in setmContext. Mode is read at
 * call time, so setView must come before the other setters and recognize.
 */
package dalravex.drcard;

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
import dalravex.exocrengine.EXDRCardResult;

/**
 * 驾驶证识别管理类（单例模式）
 */
public class DRManager {
	/**
	 * The JVM initializes the holder on the first getInstance call, which makes creation lazy and
	 * thread-safe without locking.
	 */
	private static class LazyHolder {
		private static DRManager INSTANCE = new DRManager();
	}

	public static DRManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Handler of the running CaptureActivity, set by setmContext; until then it is null, so the
	 * custom-mode control methods silently do nothing.
	 */
	private Handler recoHandler;
	/**
	 * Set by pauseRecognizeWithStopStream, cleared by continueRecognize and stopRecognize, and
	 * read through isPause.
	 */
	private boolean Pause = false;
	/**
	 * Each has-flag becomes true only after its setter decoded a non-null bitmap, so the default
	 * screen can tell a supplied icon from none.
	 */
	private boolean hasBackIcon = false;
	private Bitmap backIcon = null;
	private boolean hasPhotoIcon = false;
	private Bitmap photoIcon = null;
	private boolean hasScanLine = false;
	private Bitmap scanLine = null;
	private boolean hasFlashIcon = false;
	private Bitmap flashIcon = null;
	private Bitmap flashOnIcon = null;// 闪光灯开灯图标
	private boolean photoRecUseOriginalImg = false;// 相册识别是否使用原始截取图片
	private long timeOut = 10000;
	/**
	 * setTimeOut writes timeOut and this flag together; the flag starts false and nothing here
	 * sets it back.
	 */
	private boolean useTimeOut = false;
	private boolean autoFlash = true;
	/**
	 * Holds the DRCallBack codes: -2 timeout, -1 fail, 0 success, 1 cancel; onCardDectected
	 * dispatches on it and then resets it.
	 */
	private int status = -1;// 识别状态码，默认为识别失败
	private boolean isCustom = false;

	private String packageName = null;

	private boolean mShowLogo = true;

	private boolean mShowPhoto = true; // 是否显示相册功能

	private int scanFrameColor = 0xFF1A6CC7;// 扫描框颜色

	private String tipText = "请将驾驶证放平，尽量充满屏幕";// 提示信息
	private int tipColor = 0xFF1A6CC7;// 提示信息颜色
	private int tipTextSize = 24;// 提示信息字体大小

	private EXDRCardResult result = new EXDRCardResult();
	private DRCallBack callBack;

	private ViewEvent viewEvent;

	private Activity activity;

	private View mView;

	void setmContext(CaptureActivity activity) {
		this.activity = activity;
		this.recoHandler = activity.getmHandler();
	}

	public Activity getActivity() {

		return activity;
	}

	Bitmap getBackIcon() {
		return this.backIcon;
	}

	Bitmap getFlashIcon() {
		return this.flashIcon;
	}

	Bitmap getFlashOnIcon() {
		return this.flashOnIcon;
	}

	public String getPackageName() {
		return this.packageName;
	}

	Bitmap getPhotoIcon() {
		return this.photoIcon;
	}

	int getScanFrameColor() {
		// OR-ing in 0xFF000000 forces full opacity whatever alpha the caller passed, e.g.
		// setScanFrameColor(0x1A6CC7) yields 0xFF1A6CC7.
		return 0xFF000000 | scanFrameColor;
	}

	Bitmap getScanLine() {
		return this.scanLine;
	}

	long getTimeOut() {
		return this.timeOut;
	}

	int getTipColor() {
		// Same opacity forcing as the scan frame color, so a tip color given without alpha still
		// shows.
		return 0xFF000000 | tipColor;
	}

	String getTipText() {
		return this.tipText;
	}

	int getTipTextSize() {
		return this.tipTextSize;
	}

	View getView() {
		return this.mView;
	}

	boolean isAutoFlash() {
		return this.autoFlash;
	}

	boolean isCustom() {
		return this.isCustom;
	}

	boolean isHasBackIcon() {
		return this.hasBackIcon;
	}

	boolean isHasFlashIcon() {
		return this.hasFlashIcon;
	}

	boolean isHasPhotoIcon() {
		return this.hasPhotoIcon;
	}

	boolean isHasScanLine() {
		return this.hasScanLine;
	}

	boolean isPause() {
		return this.Pause;
	}

	boolean isPhotoRecUseOriginalImg() {
		return this.photoRecUseOriginalImg;
	}

	boolean isUseTimeOut() {
		return this.useTimeOut;
	}

	boolean ismShowLogo() {
		return this.mShowLogo;
	}

	boolean ismShowPhoto() {

		return this.mShowPhoto;
	}


	// 回调函数
	void onBack() {
		// Notifies the custom view once, then drops it and the activity, so later custom hooks are
		// no-ops until recognize supplies a new ViewEvent.
		if (viewEvent != null) {
			this.viewEvent.onBack();
			this.viewEvent = null;
		}

		this.activity = null;
	}

	void onCardDectected() {
		if (callBack != null) {
			// Timeout and fail pass the result's stdCardIm when there is one, else null; success
			// passes the whole result; cancel passes only its code.
			switch (status) {
				case -2:// 超时
					if (result != null && result.stdCardIm != null) {
							callBack.onRecFailed(DRCallBack.CARD_CODE_TIMEOUT, result.stdCardIm);
					} else {
						callBack.onRecFailed(DRCallBack.CARD_CODE_TIMEOUT, null);
					}
					break;
				case -1:// 失败
					if (result != null && result.stdCardIm != null) {
						callBack.onRecFailed(DRCallBack.CARD_CODE_FAIL, result.stdCardIm);
					} else {
						callBack.onRecFailed(DRCallBack.CARD_CODE_FAIL, null);
					}
					break;
				case 0:// 成功
					callBack.onRecSuccess(DRCallBack.CARD_CODE_SUCCESS, result);
					break;
				case 1:// 取消
					callBack.onRecCanceled(DRCallBack.CARD_CODE_CANCEL);
					break;
				default:
					break;
			}
		}

		// Clearing after each dispatch means a repeated call with no new setStatus finds status -1
		// and result null, and reports CARD_CODE_FAIL with a null image.
		this.result = null;
		status = -1;
	}

	/**
	 * Custom-mode counterpart that hands the stored result to the ViewEvent on success and null on
	 * failure; unlike onCardDectected it keeps result and status.
	 */
	void onCardDectectedCustom(boolean success) {
		if (viewEvent != null) {
			if (success) {
				viewEvent.onCardDetected(this.result);
			} else {
				viewEvent.onCardDetected(null);
			}
		}

	}

	void onLightChanged(float lightValue) {
		// Light and timeout events reach only a custom view; in default mode they are dropped
		// here.
		if (isCustom) {
			if (viewEvent != null)
				this.viewEvent.onLightChanged(lightValue);
		}

	}

	void onTimeOut() {
		if (isCustom) {
			if (viewEvent != null)
				this.viewEvent.onTimeOut();
		}
	}

// 硬件设备支持
	private static boolean hardwareSupportCheck() {
		// Opening the camera and writing back its own parameters checks that it is actually
		// usable. The camera is released whether or not the check passes, so CaptureActivity can
		// open it again.
		// Camera.open returns null when there is no back-facing camera, which counts as
		// unsupported.
		boolean isHardwareSupport = false;
		Camera camera = null;
		try {
			camera = Camera.open();
			Camera.Parameters p = camera.getParameters();
			camera.setParameters(p);
			isHardwareSupport = true;
		} catch (Exception e) {
			isHardwareSupport = false;
		}

		if (camera == null)
			return false;

		camera.release();

		return isHardwareSupport;
	}

	// 事件函数
	// 继续进行识别
	public void continueRecognize() {
		// Needs custom mode, the capture handler and a ViewEvent; the view is refreshed before
		// message 1003 is posted.
		if (!isCustom)
			return;

		if (recoHandler == null)
			return;

		if (viewEvent == null)
			return;

		Pause = false;
		viewEvent.refreshScanViewByRecoContnueWithSide(true);
		Message msg = recoHandler.obtainMessage(1003);
		recoHandler.sendMessage(msg);
	}

	/**
	 * Unlike continue and pause, this needs custom mode and the handler but no ViewEvent.
	 */
	public void openPhoto() {
		if (!isCustom)
			return;

		if (recoHandler == null)
			return;

		Message msg = recoHandler.obtainMessage(1002);
		recoHandler.sendMessage(msg);
	}

	public void pauseRecognizeWithStopStream(boolean stopViewStream) {
		if (!isCustom)
			return;

		if (recoHandler == null)
			return;

		if (viewEvent == null)
			return;

		// Pause is flagged and the view notified before message 1004 is posted with stopViewStream
		// boxed as its object.
		Pause = true;
		viewEvent.onPauseRecognize();
		Message msg = recoHandler.obtainMessage(1004,
				Boolean.valueOf(stopViewStream));
		recoHandler.sendMessage(msg);
	}

// 单张图片识别
	public void recPhoto(Bitmap photo, DRManager.PhotoCallBack callback) {
		// Runs synchronously on the caller's thread, so native recognition blocks it; a DRPhoto
		// without an activity is enough because photoRec(Bitmap) uses neither activity nor
		// manager.
		EXDRCardResult photoRecoResult = new DRPhoto()
				.photoRec(photo);
		if (photoRecoResult != null) {

			callback.onPhotoRecSuccess(photoRecoResult);
		} else {
			callback.onPhotoRecFailed(photo);
		}
	}

	// 开始自定义识别
	public void recognize(ViewEvent viewEvent, Context context) {
		// Ignored unless setView gave a non-null view; clearing result and status first keeps an
		// earlier outcome out of this session.
		if (!isCustom)
			return;

		this.viewEvent = viewEvent;
		this.result = null;
		this.status = -1;

		if (hardwareSupportCheck()) {
			Intent intent = new Intent(context, CaptureActivity.class);
			context.startActivity(intent);
		} else {
			viewEvent.onCameraDenied();
		}
	}

	// 开始默认界面识别
	public void recognize(DRCallBack callBack, Context context) {
		// Default-screen variant, ignored in custom mode; DRCallBack receives the camera-denied
		// report instead of the ViewEvent.
		if (isCustom)
			return;

		this.callBack = callBack;
		this.result = null;
		status = -1;

		if (hardwareSupportCheck()) {
			Intent intent = new Intent(context, CaptureActivity.class);
			context.startActivity(intent);
		} else {
			callBack.onCameraDenied();
		}
	}

// 设置部分可自定义属性，默认界面模式下有效，自定义界面模式下无效
	public void setAutoFlash(boolean autoFlash) {
		// Stored in either mode, since this setter has no isCustom check.
		this.autoFlash = autoFlash;
	}

	public void setBackIcon(Resources resources, int backIcon) {
		if (isCustom)
			return;

		// The has-flag is raised only when decoding returns a bitmap; a decode exception clears
		// it.
		try {
			this.backIcon = BitmapFactory.decodeResource(resources, backIcon);
			if (this.backIcon != null) {
				this.hasBackIcon = true;
			}
		} catch (Exception e) {
			hasBackIcon = false;
		}
	}

	public void setFlash(boolean flash) {
		// Custom-mode only; posts message 1006 with the flag autoboxed as its object.
		if (!isCustom)
			return;

		if (recoHandler == null)
			return;

		Message msg = recoHandler
				.obtainMessage(1006, flash);
		recoHandler.sendMessage(msg);
	}

	public void setFlashIcon(Resources resources, int flashOnIcon, int flashIcon) {
		if (isCustom)
			return;

		try {
			this.flashOnIcon = BitmapFactory.decodeResource(resources,
					flashOnIcon);
			this.flashIcon = BitmapFactory.decodeResource(resources, flashIcon);
			// hasFlashIcon needs both the on and off icons decoded, since the default screen
			// switches between them.
			if (this.flashIcon != null && this.flashOnIcon != null) {
				this.hasFlashIcon = true;
			}

		} catch (Exception e) {
			hasFlashIcon = false;
		}
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPhotoIcon(Resources resources, int photoIcon) {
		if (isCustom)
			return;

		try {
			this.photoIcon = BitmapFactory.decodeResource(resources, photoIcon);
			if (this.photoIcon != null)
				this.hasPhotoIcon = true;

		} catch (Exception e) {
			hasPhotoIcon = false;
		}
	}

	public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
		this.photoRecUseOriginalImg = photoRecUseOriginalImg;
	}

	void setResult(EXDRCardResult result) {
		this.result = result;
	}

	/**
	 * Stored as given; getScanFrameColor adds the opaque alpha on read.
	 */
	public void setScanFrameColor(int scanFrameColor) {
		this.scanFrameColor = scanFrameColor;
	}

	public void setScanLine(Resources resources, int scanLine) {
		if (isCustom)
			return;

		try {
			this.scanLine = BitmapFactory.decodeResource(resources, scanLine);
			if (this.scanLine != null)
				this.hasScanLine = true;
		} catch (Exception e) {
			hasScanLine = false;
		}
	}

	public void setShowLogo(boolean showLogo) {
		if (isCustom)
			return;

		this.mShowLogo = showLogo;
	}

	public void setShowPhoto(boolean showPhoto) {
		if (isCustom)
			return;
		this.mShowPhoto = showPhoto;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public void setTimeOut(long timeOut) {
		// Any call, even with zero, turns timeouts on for the rest of the singleton's life.
		this.useTimeOut = true;
		this.timeOut = timeOut;
	}

	public void setTipText(String tipText) {
		if (isCustom)
			return;

		this.tipText = tipText;
	}

	public void setTipTextColor(int color) {
		if (isCustom)
			return;

		tipColor = color;
	}

	public void setTipTextSize(int tipTextSize) {
		if (isCustom)
			return;

		this.tipTextSize = tipTextSize;
	}

	public void setView(View view) {
		// The only place mode is chosen: non-null selects custom mode, null returns to the default
		// screen.
		this.mView = view;
		if (mView != null) {
			this.isCustom = true;
		} else {
			this.isCustom = false;
		}
	}

	// 停止自定义界面识别
	public void stopRecognize() {
		if (!isCustom)
			return;

		if (recoHandler == null)
			return;

		// Clears Pause like continueRecognize but needs no ViewEvent before posting message 1005.
		Pause = false;
		Message msg = recoHandler.obtainMessage(1005);
		recoHandler.sendMessage(msg);
	}

	private DRManager() {
	}

	/**
	 * Called synchronously from recPhoto before it returns.
	 */
	public static interface PhotoCallBack {
		public void onPhotoRecFailed(Bitmap bitmap);

		public void onPhotoRecSuccess(EXDRCardResult result);
	}

	/**
	 * These values match those stored in status, which onCardDectected passes straight through.
	 */
	public static interface DRCallBack {
		int CARD_CODE_CANCEL = 1;
		int CARD_CODE_FAIL = -1;
		int CARD_CODE_SUCCESS = 0;
		int CARD_CODE_TIMEOUT = -2;

		void onCameraDenied();

		void onRecCanceled(int paramInt);

		void onRecFailed(int paramInt, Bitmap paramBitmap);

		void onRecSuccess(int paramInt, EXDRCardResult paramResult);
	}
}
