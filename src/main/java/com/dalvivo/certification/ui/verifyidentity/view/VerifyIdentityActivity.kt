/*
 * Shows a camera preview in a rounded TextureView and runs a liveness pre-check when the start
 * button is pressed. The preview can be started from three places: the surface becoming available,
 * each surface update, and onResume when the surface already exists. The cameraStarted flag stops
 * CameraHelper.startPreview from running again until onStop releases the camera and clears the
 * flag. The one-shot preview callback passes a frame to shotDataCallback, which saves it as a JPEG
 * and compresses it, while face status updates are ignored.
 */
package com.dalvivo.certification.ui.verifyidentity.view

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Build
import android.view.TextureView
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.verifyidentity.viewmodel.VerifyIdentityViewModel
import com.dalvivo.common.liveness.LivenessDetector
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.camera.startup.checkCamera
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.CameraUtils
import com.dalvivo.common.widget.RoundRectOutlineProvider

@Route(path = "/certification/VerifyIdentityActivity")
class VerifyIdentityActivity : BaseMVVMActivity<VerifyIdentityViewModel>(),
    TextureView.SurfaceTextureListener {

    override fun getViewModelClass() = VerifyIdentityViewModel::class.java

    override fun getLayoutId() = R.layout.activity_verify_identity

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // Registering this activity as the listener is what makes onSurfaceTextureAvailable fire,
        // and that starts the preview the first time the screen is shown.
        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this
        findViewById<AppCompatButton>(R.id.btn_start).setOnClickWithTrigger {
            startLiveDetect()
        }
    }

    override fun initView() {
        super.initView()
        // Outline clipping is only available from Lollipop on, so older devices show an unclipped
        // rectangular preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TextureView>(R.id.texture_view).outlineProvider =
                RoundRectOutlineProvider()
            findViewById<TextureView>(R.id.texture_view).clipToOutline =
                true
        }

        setTitleText(getString(R.string.verify_identity))
    }

    override fun onDestroy() {
        super.onDestroy()
        CoroutineHelper.cancelAll()
    }

    override fun onResume() {
        super.onResume()
        checkCamera(this)
        // After onStop has released the camera, a surface that is still available will not call
        // onSurfaceTextureAvailable again, so the preview and the one-shot callback are restarted
        // here.
        if (!cameraStarted && findViewById<TextureView>(R.id.texture_view).isAvailable) {
            startCameraPreview()
            CameraHelper.setOneShotPreviewCallback(::statusDataCallback, ::shotDataCallback)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the flag together with the release lets the next onResume or surface update
        // start the preview again.
        CameraHelper.releaseCamera()
        cameraStarted = false
    }

    private fun startLiveDetect() {
        LivenessDetector.preDetect(this, "12345") { code, message, _ ->
            when (code) {
                // Only code 1000 turns on face detection; any other code shows the returned
                // message as a toast.
                1000 -> {
                    CameraHelper.startFaceDetection()
                }
                else -> {
                    toast(message)
                }
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        startCameraPreview()
        CameraHelper.setOneShotPreviewCallback(::statusDataCallback, ::shotDataCallback)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture on destroy.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?) = true

    /**
     * Called for every new frame. Once the preview has started, the cameraStarted check in
     * startCameraPreview makes this a no-op.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        startCameraPreview()
    }


    /**
     * Set when the preview starts and cleared in onStop, so startPreview runs once per visible period.
     */
    private var cameraStarted = false
    private fun startCameraPreview() {
        if (!cameraStarted) {
            CameraHelper.startPreview(
                findViewById<TextureView>(R.id.texture_view).surfaceTexture,
                textureView = findViewById(R.id.texture_view)
            )
        }
        // Set even when startPreview was skipped, so the flag stays true until onStop clears it.
        cameraStarted = true
    }

    private fun statusDataCallback(fse: CameraHelper.FaceStatusEnum?) {
        // Face status updates are not handled here
    }

    private fun shotDataCallback(bs: ByteArray?, camera: Camera) {

        // The frame bytes may be null; when no file is produced, nothing is compressed.
        val shotFile = CameraUtils.saveFrameAsJpeg(bs, camera)

        shotFile?.let {
            ImageCompressor.compress(this, it, 100) {
                // Nothing to do with the resulting file
            }
        }



    }


}
