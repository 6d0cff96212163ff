/*
 * Runs a camera capture screen: it asks for camera permission and calls initRearCamera, starts a
 * preview on the TextureView once its surface is ready, then saves one preview frame as a JPEG.
 * The JPEG is compressed and shown for the user to confirm or retake. Confirming uploads the file
 * through CaptureViewModel, and the observed upload state returns the result to the caller. The
 * previewStarted flag is shared by the surface callbacks and the lifecycle methods. onStop
 * releases the camera and clears the flag, and onRestart reopens the camera and starts the preview
 * again.
 */
package com.dalvivo.work.ui.capture.view

import android.Manifest
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.hideStatusBar
import com.dalvivo.base.ext.isWithinValidPeriod
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setResultData
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.CameraUtils
import com.dalvivo.common.camera.startup.initRearCamera
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.R
import com.dalvivo.work.ui.capture.viewmodel.CaptureViewModel
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_capture_photo.*

@Route(path = "/work/CapturePhotoActivity")
class CapturePhotoActivity : BaseMVVMActivity<CaptureViewModel>(), TextureView.SurfaceTextureListener {

    // Makes startPreview run once per camera session, because onSurfaceTextureUpdated calls it on
    // every frame; onStop and onDestroy reset it so a later start can happen.
    private var previewStarted = false
    // Compressed photo path, null until the first capture finishes; the confirm button does
    // nothing while it is null.
    private var photoPath: String? = null

    override fun getSizeInDp(): Float = 375f

    override fun isBaseOnWidth(): Boolean = false

    override fun initData() {
        super.initData()
        requestCameraPermission()
        tv_capture_photo_again.isSelected = false
        tv_confirm.isSelected = true
    }

    override fun initListener() {
        super.initListener()
        texture_view.surfaceTextureListener = this
        iv_close.setOnClickWithTrigger {
            finish()
        }
        tv_flash.setOnClickWithTrigger {
            updateFlashState()
        }
        tv_capture_photo.setOnClickWithTrigger {
            // Disabled so a second capture can't start while one is pending; the frame callback in
            // takePhoto turns it back on.
            it.isEnabled = false
            takePhoto()
        }
        // Retake only restores the capture controls; photoPath keeps the old value, but confirm
        // stays hidden until a new photo replaces it.
        tv_capture_photo_again.setOnClickWithTrigger {
            tv_capture_photo.isEnabled = true
            iv_photo.visibility = View.GONE
            tv_capture_photo_again.visibility = View.GONE
            tv_confirm.visibility = View.GONE
            tv_flash.visibility = View.VISIBLE
            tv_capture_photo.visibility = View.VISIBLE
        }

        tv_confirm.setOnClickWithTrigger {
            photoPath?.let { path ->
                submitPhoto(path)
            }
        }
    }

    override fun initView() {
        super.initView()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        hideStatusBar(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CoroutineHelper.cancelAll()
        previewStarted = false
    }

    override fun onStop() {
        super.onStop()
        // Releases the camera whenever the screen is hidden; clearing the flag lets onRestart or
        // the surface callbacks start a fresh preview.
        CameraHelper.releaseCamera()
        previewStarted = false
    }

    override fun onRestart() {
        super.onRestart()
        // The camera is reopened before the preview starts; if the texture isn't ready yet,
        // onSurfaceTextureAvailable starts the preview later.
        initRearCamera()
        if (texture_view.isAvailable) {
            startPreview()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

    }

    // Fires for every preview frame, so after the first call previewStarted turns it into a no-op.
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        startPreview()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        CameraHelper.releaseCamera()
        // Returning true leaves releasing the SurfaceTexture to the TextureView.
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        startPreview()
    }

    override fun getViewModelClass() = CaptureViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        observeState(getViewModel()?.uploadStateData, this) { state ->
            when (state) {
                is CodeState -> showCodeState(state.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> toast(state.message)
                is CommonViewModel.FilesUploaded -> {
                    // Hands the local path and the uploaded url back to the caller
                    val url = "$photoPath,${state.fileUrlList[0]}"
                    // Only the first url is read because one file is uploaded; a path "/x/p.jpg"
                    // and url "u" give "/x/p.jpg,u".
                    setResultData("photoInfo" to url)
                }
            }
        }
    }

    private fun startPreview() {
        if (!previewStarted) {
            // The flash button's update runs only when isWithinValidPeriod returns true.
            if (isWithinValidPeriod()) {
                updateFlashState()
            }
            // If the camera fails, the user sees a toast and the screen closes.
            CameraHelper.startPreview(
                texture_view.surfaceTexture,
                failCallback = {
                    toast("相机异常，请重新拍摄")
                    finish()
                }, textureView = texture_view
            )
            // Set after the call returns, whether the preview succeeded or the fail callback ran.
            previewStarted = true
        }
    }

    private fun requestCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // On denial the settings page opens; when the user comes back, the screen closes unless
        // the permission has been granted.
        checkPermissions(permissions, { initRearCamera() }, {
            openSetting {
                if (!AndPermission.hasPermissions(this@CapturePhotoActivity, permissions)) {
                    toastRes(R.string.camera_permission_error)
                    finish()
                }
            }
        })
    }

    private fun takePhoto() {
        CoroutineHelper.launchIO {
            // The one-shot callback delivers only the next preview frame, so the photo has preview
            // resolution. If there is no camera, no callback runs and the capture button stays
            // disabled.
            CameraHelper.camera?.setOneShotPreviewCallback { bs, camera ->
                tv_capture_photo.isEnabled = true
                val file = CameraUtils.saveFrameAsJpeg(bs, camera)
                file?.let {
                    // Compresses with quality 100, and then the callback stores the result path
                    // and shows the image.
                    ImageCompressor
                        .compress(this@CapturePhotoActivity, it, 100) { compressedFile ->
                            photoPath = compressedFile.path
                            showPhoto(photoPath!!)
                        }
                }
            }
        }
    }

    private fun updateFlashState() {
        CameraHelper.toggleTorch(true)
        val mode = CameraHelper.camera?.parameters?.flashMode
        // The button is selected whenever the camera's flash mode is anything other than torch.
        tv_flash.isSelected = mode != Camera.Parameters.FLASH_MODE_TORCH
    }

    private fun submitPhoto(path: String) {
        // Uploads a one-element list; the outcome arrives through uploadStateData in
        // observeViewModel.
        getViewModel()?.uploadPhotos(mutableListOf(path))
    }

    override fun getLayoutId(): Int = R.layout.activity_capture_photo

    private fun showPhoto(path: String) {
        // Swaps the capture controls for retake and confirm, the reverse of the retake handler.
        iv_photo.visibility = View.VISIBLE
        tv_flash.visibility = View.GONE
        tv_capture_photo.visibility = View.GONE
        tv_capture_photo_again.visibility = View.VISIBLE
        tv_confirm.visibility = View.VISIBLE
        ImageLoader.loadRoundedImage(path, iv_photo, ImageView.ScaleType.FIT_XY)
    }

}
