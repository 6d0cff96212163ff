/*
 * Holds at most one android.hardware.Camera in a shared singleton and drives it through opening,
 * preview, torch, face detection and release. openCamera opens and configures the camera for the
 * given id. It also computes a centre-crop matrix from the screen and the chosen preview size.
 * startPreview later attaches a SurfaceTexture and applies that matrix to the TextureView, so
 * openCamera must run first. The face-detection calls and releaseCamera do their camera work on IO
 * coroutines, so they return before that work finishes. setOneShotPreviewCallback chains face
 * detection to a single preview frame: the first frame after faces are seen goes to the caller,
 * and detection is then stopped.
 */
package com.dalvivo.common.camera

import android.app.Activity
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import com.dalvivo.base.track
import com.dalvivo.base.ext.screenHeight
import com.dalvivo.base.ext.screenWidth
import com.dalvivo.base.util.CoroutineHelper
import kotlin.ranges.coerceAtLeast

object CameraHelper {
    var camera: Camera? = null
        /**
         * The JVM getter is renamed because its default name, getCamera, would clash with the
         * getCamera() function below.
         */
        @JvmName("cameraOf") get
        private set
    /**
     * Set by openCamera and read by startPreview; a value from an earlier open stays until the
     * next full open replaces it.
     */
    private var previewMatrix: Matrix? = null
    /**
     * Id last requested in openCamera; while a camera is held, asking for the same id again
     * returns that camera unchanged.
     */
    private var cameraId: Int = 1

    fun getCamera(): Camera? {
        return camera
    }

    fun openCamera(context: Activity, cameraIdValue: Int): Camera? {
        try {
            // Same id and still held: returns at once without reapplying parameters or recomputing
            // the preview matrix.
            if (cameraIdValue == cameraId && camera != null) return camera
            // Another id: the camera held now is released first, or it would stay locked.
            camera?.release()
            camera = null
            cameraId = cameraIdValue
            // Camera.open throws if the id is busy or absent; the catch then returns null, with
            // camera still null but cameraId already updated.
            camera = Camera.open(cameraId)
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, cameraInfo)
            // getParameters returns a copy, so the changes below take effect only when it is
            // assigned back at the end.
            val cameraParameters = camera!!.parameters
            val screenWidth = context.screenWidth
            val screenHeight = context.screenHeight

            val previewSize =
                CameraUtils.choosePreviewSize(cameraParameters, context.screenWidth, context.screenHeight)
            // The matrix uses the size just written into the parameters, so it matches the frames
            // the preview delivers once they are applied.
            previewMatrix = computeTransformMatrix(screenWidth, screenHeight, previewSize)
            // Sets the picture size on the same parameter copy; the returned size is not needed
            // here.
            CameraUtils.choosePictureSize(cameraParameters, context.screenWidth, context.screenHeight)

            // The id is compared with the back-facing constant, so continuous autofocus and flash
            // off are set only for that id.
            if (cameraIdValue == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                cameraParameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
            }

            camera!!.setDisplayOrientation(
                CameraUtils.getDisplayOrientation(context, cameraIdValue)
            )
            // If this or any earlier step throws after Camera.open, the opened instance stays in
            // camera while null is returned.
            camera!!.parameters = cameraParameters
            return camera
        } catch (ignore: Exception) {
        }
        return null
    }

    fun releaseCamera() {
        // Runs asynchronously, so the camera may still be held when this returns; the field is
        // cleared at once and the held instance is released in the background.
        val held = camera
        camera = null
        CoroutineHelper.launchIO {
            try {
                // held is the instance taken before the field was cleared, so a camera opened in
                // the meantime is not touched.
                held?.apply {
                    try {
                        setPreviewCallback(null)
                        stopPreview()
                        //关闭闪光灯
                        val cameraParameters = parameters
                        cameraParameters?.apply {
                            flashMode = Camera.Parameters.FLASH_MODE_OFF
                        }
                        parameters = cameraParameters
                    } finally {
                        // release is still called when stopping the preview or the flash update
                        // throws.
                        release()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Centre-crop transform: first maps the screen onto a preview-sized rect with the same centre,
     * then scales uniformly by the larger ratio. A landscape preview on a portrait screen is taken
     * with width and height swapped. Example: screen 1080x1920, preview 1280x720 is taken as
     * 720x1280, giving x 0.667, y 0.667, then scale 1.5, so x 1.0, y 1.0.
     */
    private fun computeTransformMatrix(
        screenWidth: Int,
        screenHeight: Int,
        previewSize: Camera.Size
    ): Matrix {
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        val swap = screenHeight > screenWidth && previewSize.width > previewSize.height
        val previewWidth = if (swap) previewSize.height else previewSize.width
        val previewHeight = if (swap) previewSize.width else previewSize.height
        val previewRect = RectF(
            0f, 0f,
            previewWidth.toFloat(), previewHeight.toFloat()
        )
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        previewRect.offset(
            centerX - previewRect.centerX(),
            centerY - previewRect.centerY()
        )
        matrix.setRectToRect(viewRect, previewRect, Matrix.ScaleToFit.FILL)
        val scale = (screenHeight.toFloat() / previewHeight).coerceAtLeast(
            screenWidth.toFloat() / previewWidth
        )
        matrix.postScale(scale, scale, centerX, centerY)
        return matrix
    }

    fun startPreview(
        surfaceTexture: SurfaceTexture,
        failCallback: (() -> Unit)? = null,
        textureView: TextureView? = null
    ) {
        try {
            // With no camera held, nothing happens and failCallback is not called.
            camera?.apply {
                setPreviewTexture(surfaceTexture)

                // The transform is applied only when openCamera has computed a matrix and a
                // textureView is given.
                previewMatrix?.run {
                    textureView?.setTransform(this)
                }
                startPreview()
            }
        } catch (e: Exception) {
            // Any failure in attaching the texture or starting the preview is logged and reported
            // through failCallback.
            e.printStackTrace()
            failCallback?.invoke()
        }
    }

    fun toggleTorch(open: Boolean) {
        camera?.apply {
            try {
                parameters?.apply {
                    // Flips on the current mode: torch becomes off and any other mode becomes
                    // torch; the copy must be assigned back to take effect.
                    flashMode =
                        if (flashMode == Camera.Parameters.FLASH_MODE_TORCH)
                            Camera.Parameters.FLASH_MODE_OFF
                        else
                            Camera.Parameters.FLASH_MODE_TORCH
                    camera?.parameters = this
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startFaceDetection() {
        // Without a camera, the call is logged and returns.
        camera ?: run {
            track("请先初始化相机")
            return
        }
        try {
            CoroutineHelper.launchIO {
                track("startFaceDetection")
                // The field is read again inside the coroutine, so a camera released in between is
                // skipped.
                camera?.startFaceDetection()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            track("startFaceDetection==$e")
        }
    }

    fun stopFaceDetection() {
        camera ?: return
        try {
            CoroutineHelper.launchIO {
                camera?.stopFaceDetection()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Values passed to statusCallback by setOneShotPreviewCallback.
     */
    enum class FaceStatusEnum {
        INIT_STATUS, START_STATUS, SUCCESS_STATUS, FAILED_STATUS
    }

    fun setOneShotPreviewCallback(statusCallback: ((FaceStatusEnum) -> Unit), dataCallback: (ByteArray, Camera) -> Unit) {
        // INIT_STATUS is sent before the camera check, so it arrives even when no camera is held.
        statusCallback.invoke(FaceStatusEnum.INIT_STATUS)

        camera ?: run {
            track("请先初始化相机")
            return
        }

        try {
            CoroutineHelper.launchIO {
                // The listener receives results only while face detection runs, which
                // startFaceDetection begins.
                camera?.setFaceDetectionListener(object : Camera.FaceDetectionListener {
                    override fun onFaceDetection(
                        faces: Array<out Camera.Face>?,
                        camera: Camera?
                    ) {
                        // Null or empty face lists are ignored, so the listener keeps waiting for
                        // a report with at least one face.
                        if (!faces.isNullOrEmpty()) {
                            statusCallback.invoke(FaceStatusEnum.START_STATUS)
                            //人脸识别 读取帧数据
                            CameraHelper.camera?.setOneShotPreviewCallback(object : Camera.PreviewCallback {
                                override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                                    track("face--data===$data")
                                    // An empty frame reports FAILED_STATUS; otherwise the frame
                                    // and camera go to dataCallback.
                                    if (data?.isEmpty() == true)
                                        statusCallback.invoke(FaceStatusEnum.FAILED_STATUS)
                                    else
                                        dataCallback.invoke(data!!, camera!!)
                                }
                            })
                            // Detection is stopped once faces are seen; stopFaceDetection runs
                            // asynchronously, so it takes effect after this callback returns.
                            stopFaceDetection()
                        }
                    }

                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
