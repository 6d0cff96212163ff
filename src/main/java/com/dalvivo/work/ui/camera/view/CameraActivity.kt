package com.dalvivo.work.ui.camera.view

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.TextureView
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ExtraHelper
import com.dalvivo.base.ext.hideStatusBar
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.isWithinValidPeriod
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.startup.initRearCamera
import com.dalvivo.common.camera.CameraUtils
import com.dalvivo.work.R
import com.dalvivo.work.ui.camera.viewmodel.CameraViewModel
import com.yanzhenjie.permission.AndPermission

import java.io.File

@Route(path = "/work/CameraActivity")
class CameraActivity : BaseMVVMActivity<CameraViewModel>(), TextureView.SurfaceTextureListener {
    private var cameraStarted = false
    var photoMap: SerializableMap? = null
    private var szr_desc: SerializableMap? = null
    var photoSource: String? = null
        private set
    var photoIndex: Int = 0

    var previewImage: ImageView? = null

    var uploadBitmap: Bitmap? = null

    var isTakingPhoto = false

    // Store photo paths
    var photoPaths: MutableMap<Int, String> = mutableMapOf()
        private set
    var photoDescPaths: MutableMap<Int, String> = mutableMapOf()
        private set

    /**
     * Photo data arrives as a Bundle extra under the key "photoInfo".
     */
    private val photoInfoDelegate = ExtraHelper.extraOf<Bundle?>("photoInfo", null)
    private val mPhotoInfoBundle: Bundle? by photoInfoDelegate

    private fun handleImage() {
        // Capture a single preview frame, watermark it and compress it
        CoroutineHelper.launchIO {
            // Only the next preview frame is delivered; with no camera, nothing is captured.
            CameraHelper.getCamera()?.setOneShotPreviewCallback { data, cam ->
                val superImgFile = CameraUtils.saveFrameAsJpeg(data, cam)
                superImgFile?.let {
                    ImageCompressor.compress(this@CameraActivity, it, 100) { file ->

                        val watermarkFile = File(
                            applicationContext.cacheDir, System.currentTimeMillis()
                                .toString() + ".jpg"
                        )
                        // Kept in a field so onDestroy can recycle it; each shot replaces the
                        // previous reference.
                        uploadBitmap = BitmapFactory.decodeFile(file.path)
                        ImageUtils.saveWatermarkedBitmap(
                            this@CameraActivity.uploadBitmap!!,
                            watermarkFile,
                            DateUtils.formatFullDateTime(System.currentTimeMillis())
                        )

                        // The path is stored under the current index only from this callback,
                        // after the second compression, so retaking a photo overwrites that index.
                        ImageCompressor.compress(this@CameraActivity, watermarkFile, 100) { newFile ->
                            photoPaths.put(photoIndex, newFile.path)
                        }
                        showPhotoImg()
                        showImgAnim()
                    }
                }

            }
        }
    }

    // Initialize camera permissions
    private fun initPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        checkPermissions(this, permissions, {
            // Initialize rear camera if the permission is granted
            initRearCamera()
        }, {
            // Runs after returning from the settings screen; if the camera permission is still
            // missing, the activity closes with a message.
            openSetting {
                if (!AndPermission.hasPermissions(this, permissions)) {
                    toastRes(R.string.camera_permission_error)
                    finish()
                }
            }
        })
    }

    // Start the camera preview
    private fun startCameraPreview() {
        if (!cameraStarted) {
            // The torch is switched on only within the valid period, but the preview starts in
            // either case.
            if (isWithinValidPeriod()) {
                CameraHelper.toggleTorch(true)
            }
            CameraHelper.startPreview(
                findViewById<TextureView>(R.id.texture_view).surfaceTexture,
                textureView = findViewById(R.id.texture_view)
            )
        }
        // Set on every call, so later onSurfaceTextureUpdated calls, which arrive for each frame,
        // never start the preview again.
        cameraStarted = true
    }

    // Initializes the data for the activity
    override fun initData() {
        super.initData()
        initPermission()
        // Retrieve the bundle containing photo information
        mPhotoInfoBundle?.let {
            // Retrieve serializable photo data for images and descriptions
            photoMap = it.getSerializable("photoMap") as SerializableMap?
            szr_desc = it.getSerializable("photoMap_Desc") as SerializableMap?
            // Get the current photo index and the source of the photos
            val nowPhotoIndex = it.getInt("photoIndex")
            photoSource = it.getString("photoSource")
            // Populate the photo path map with the serialized data
            photoMap?.map?.let { map -> photoPaths = map as MutableMap<Int, String> }
            szr_desc?.map?.let { map -> photoDescPaths = map as MutableMap<Int, String> }
            // Set the current photo index to the retrieved value
            photoIndex = nowPhotoIndex
        }

        // Runs even without the bundle, then with a null source and index 0.
        setNextPhotoStyle(photoSource, photoIndex)
    }

    // Initializes listeners for UI elements
    override fun initListener() {
        // apply returns the TextureView; the chained let blocks only sequence the listener setup
        // and ignore their receivers.
        findViewById<TextureView>(R.id.texture_view).apply {
            surfaceTextureListener = this@CameraActivity
        }.let {
            findViewById<AppCompatImageView>(R.id.iv_back).setOnClickWithTrigger {
                savePhotoForResult()
            }
        }.let {
            findViewById<AppCompatImageView>(R.id.iv_flash_light).setOnClickWithTrigger {
                CameraHelper.toggleTorch(true)
            }
        }.let {
            findViewById<AppCompatImageView>(R.id.iv_take_photo).setOnClickWithTrigger {
                isTakingPhoto = true
                // Disabled before capture starts, so repeated taps cannot request more frames.
                findViewById<ImageView>(R.id.iv_take_photo).isEnabled = false
                handleImage()
            }
        }
    }

    override fun initView() {
        super.initView()
        hideStatusBar(this)
    }

    // Clean up resources when the activity is destroyed
    override fun onDestroy() {
        super.onDestroy()
        uploadBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
            uploadBitmap = null
        }
        CoroutineHelper.cancelAll()
    }

    // Reinitialize the rear camera when the activity resumes
    override fun onResume() {
        super.onResume()
        // Pairs with releaseCamera in onStop, so the camera is reopened each time the activity
        // returns to the foreground.
        initRearCamera()
    }

    // Release the camera when the activity is stopped
    override fun onStop() {
        super.onStop()
        CameraHelper.releaseCamera()
        cameraStarted = false
    }

    // Overrides methods for handling SurfaceTexture lifecycle
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        startCameraPreview()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        // No implementation needed here
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // Returning true leaves releasing the SurfaceTexture to the TextureView.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        startCameraPreview()
    }

    // Get the layout resource ID for the activity
    override fun getLayoutId() = R.layout.activity_camera

    // Define the size in DP for the activity
    override fun getSizeInDp(): Float = 375.0f

    // Indicates that the layout should not be based on width
    override fun isBaseOnWidth(): Boolean = false

}
