/*
 * Runs a photo-based punch screen: a live camera preview, one capture, an upload, then a punch
 * request to PunchViewModel. The state lives in iv_take_photo: unselected means capture mode, and
 * selected means a preview is shown and the next tap uploads it. Each step's result comes back
 * through liveState. PhotoInfoState leads to the upload, UploadPhotosState leads to the punch, and
 * StartPunchState ends the flow. If the punch fails with ApiErrorCode.code1104, a confirm dialog
 * lets the user resend the same photos with forcePunch set to true.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.punch

import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.ble.util.TimeFormatter
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.getViewText
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.glide.ImageLoader
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.activity_punch.*
import java.io.File

@Route(path = "/cartask/PunchActivity")
class PunchActivity : BaseMVVMActivity<PunchViewModel>() {

    override fun getViewModelClass() = PunchViewModel::class.java

    override fun getLayoutId() = R.layout.activity_punch

    /**
     * Built lazily, so onDestroy's dismissDialog is the first use if the dialog was never shown.
     * Both buttons report back through tapTipPopupDialog.
     */
    private val tipPopupDialog by lazy {
        TipPopupDialog(this) { isCancelClick, type ->
            tapTipPopupDialog(isCancelClick, type)
        }
    }

    /**
     * Set from PhotoInfoState. A retake does not clear it, but the next capture overwrites it.
     */
    private var photoPath: String? = null

    /**
     * Upload result kept so a forced resubmit from the dialog can reuse it without uploading
     * again.
     */
    private var photoList: List<String>? = null

    override fun initData() {
        super.initData()

        initPermission()

        // Time is stamped once when the screen opens, not when the punch is sent.
        tv_punch_time.text = TimeFormatter.formatTime(System.currentTimeMillis())
        tv_punch_address.text = AppPreferences2.address

        camera_view.setFlash(0)
    }

    override fun initView() {
        super.initView()
        initSystemUi()
    }

    override fun initListener() {
        super.initListener()
        tv_cancel.clickWithTrigger {
            // The button's label picks its role. While it reads the cancel string, it leaves the
            // screen; after a capture it reads "retake" and instead returns the screen to capture
            // mode.
            if (getViewText(it) == getString(R.string.dialog_cancel)) {
                closeCamera()
                finish()
            } else {
                iv_take_photo.isSelected = false
                iv_photo.visibility = View.GONE
                iv_photo.setImageResource(0)
                tv_cancel.setText(R.string.dialog_cancel)
            }
        }

        iv_flashlight.clickWithTrigger {
            it.isSelected = !it.isSelected
            // The flash value follows the icon's selected state. The unselected value 0 matches
            // the one set in initData.
            camera_view.setFlash(if (it.isSelected) 3 else 0)
        }

        iv_take_photo.clickWithTrigger {
            // Selected only after PhotoInfoState, so a tap uploads the shown photo instead of
            // capturing a new one.
            if (it.isSelected) {
                uploadPhoto(photoPath)
            } else {
                takePhoto()
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.liveState?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    showLoading(getString(it.resId))
                }

                is NoError -> {
                    hideLoading()

                }

                is ErrorState -> {
                    // Undoes the disabling done in takePhoto so the user can try again after any
                    // failure.
                    iv_take_photo.isEnabled = true
                    // This code is answered with a confirm dialog instead of a toast. Confirming
                    // it calls submitPunch(true).
                    if (it.errorCode == ApiErrorCode.code1104) {
                        showPunchDialog()
                    } else {
                        showToast(it.errorMsg)
                    }
                }

                is PunchViewModel.PhotoInfoState -> {
                    iv_photo.visibility = View.VISIBLE
                    ImageLoader.loadPunchImage(iv_photo, this, it.filePath)
                    photoPath = it.filePath

                    iv_take_photo.isEnabled = true
                    iv_take_photo.isSelected = true
                    tv_cancel.setText(R.string.retake)
                }

                is PunchViewModel.UploadPhotosState -> {
                    photoList = it.photoList
                    // The first attempt is never forced. Forcing happens only through the code1104
                    // dialog.
                    submitPunch(false)
                }

                is PunchViewModel.StartPunchState -> {
                    // The result is sent back with setResultWithStrings here; the activity is not
                    // finished in this block.
                    closeCamera()

                    showToast("打卡成功")
                    setResultWithStrings(this)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(tipPopupDialog)
        closeCamera()
    }

    override fun onPause() {
        super.onPause()
        closeCamera()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with closeCamera in onPause so the preview runs only while the screen is in the
        // foreground.
        camera_view?.start()
    }

    private fun initSystemUi() {
        hideVirtualKey()

        //系统栏再次显示时重新隐藏底部虚拟按键。
        window.decorView.setOnSystemUiVisibilityChangeListener {
            hideVirtualKey()
        }
    }

    private fun showPunchDialog() {
        // Repeated code1104 errors do not reopen the dialog or reset its contents while it is
        // already on screen.
        if (!tipPopupDialog.isShowing) {
            tipPopupDialog.run {
                show()
                // Tags the dialog so tapTipPopupDialog can tell which prompt was confirmed.
                setType(21)
                showButtons("取消", "打卡")
                showContent("当前所在定位不能匹配到网点，是否继续打卡？")
            }
        }
    }

    private fun tapTipPopupDialog(isCancelClick: Boolean, type: Int) {
        if (isCancelClick) {
            return
        }

        // Only the type-21 prompt from showPunchDialog triggers a forced punch. A cancel tap, or
        // any other type, does nothing.
        if (type == 21) {
            submitPunch(true)
        }
    }

    private fun closeCamera() {
        camera_view?.stop()
    }

    private fun takePhoto() {
        // Stays disabled until PhotoInfoState or an error re-enables it, so repeated taps cannot start
        // overlapping captures.
        iv_take_photo.isEnabled = false
        // The millisecond timestamp name gives each capture its own file in the app's external
        // cache, for example 1700000000000.jpg.
        val file = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
        mViewModel?.takePhoto(camera_view, file)
    }

    private fun uploadPhoto(path: String?) {
        // With no captured photo the tap is ignored.
        if (path != null) {
            mViewModel?.uploadPhotos(path)
        }
    }

    private fun submitPunch(forcePunch: Boolean) {
        // Copied to a local so the null check smart-casts the mutable property.
        val list = photoList
        if (list != null) {
            mViewModel?.startPunch(list, forcePunch)
        }
    }
}
