/*
 * Shows a rounded camera preview in a lazily loaded fragment and starts or stops face detection
 * through CameraHelper as the activity's shared VerifiedViewModel reports results. The fragment
 * registers itself as the preview's surface listener, so surface creation and every frame set
 * frameReady. The state observer calls getUserVisibleHint before handling any event, and that
 * override has side effects: while the fragment is hidden or the surface is missing, it clears
 * cameraReady, calls setFaceStatus() and stops detection. A non-empty token from FaceTokenReceived
 * starts detection, while an upload result or a request failure sets the final status.
 */
package com.dalvivo.certification.ui.verified.view

import android.graphics.SurfaceTexture
import android.os.Build
import android.view.TextureView
import android.widget.Button
import androidx.lifecycle.Observer
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.verified.viewmodel.VerifiedViewModel
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.common.widget.RoundRectOutlineProvider

class FaceRecognitionFragment : BaseMVVMLazyLoadFragment<VerifiedViewModel>(), TextureView.SurfaceTextureListener {

    /**
     * Every assignment here sets it to false: on hide, on a missing surface and on retry. It is
     * read only in the tracking string.
     */
    private var cameraReady = false
    /**
     * Set by both surface callbacks through markFrameReady and cleared by the retry button.
     */
    private var frameReady = false
    /**
     * Holds the token from the latest FaceTokenReceived. A null or empty value means detection is
     * not started.
     */
    private var bizToken: String? = null

    private fun markFrameReady() {
        frameReady = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_face_recognition

    // Shares the host's VerifiedViewModel, which requests the face token and uploads the result.
    override fun useActivityViewModel(): Boolean = true

    override fun getUserVisibleHint(): Boolean {
        if (super.getUserVisibleHint()) {
            // requireView() throws IllegalStateException when there is no view, so this branch
            // must only run while the view exists.
            val textureView = requireView().findViewById<TextureView>(R.id.texture_view)
            // isAvailable becomes true once the SurfaceTexture is attached. Only then is the
            // current state just logged instead of stopping detection.
            if (textureView.isAvailable) {
                StringTracker.track("getUserVisibleHint==" + cameraReady)
            } else {
                cameraReady = false
                setFaceStatus()
                CameraHelper.stopFaceDetection()
            }
        } else {
            cameraReady = false
            setFaceStatus()
            CameraHelper.stopFaceDetection()
        }
        return super.getUserVisibleHint()
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // Without this registration the surface callbacks below never fire, and frameReady stays
        // false.
        requireView().findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this
        // Retry only clears both flags. No new token is requested here.
        requireView().findViewById<Button>(R.id.btn_retry).setOnClickWithTrigger {
            cameraReady = false
            frameReady = false
        }
    }

    override fun initView() {
        super.initView()
        // Outline clipping needs API 21, so older devices keep an unclipped, square preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val textureView = requireView().findViewById<TextureView>(R.id.texture_view)
            textureView.outlineProvider = RoundRectOutlineProvider()
            textureView.clipToOutline = true
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        markFrameReady()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

    /**
     * Runs on every new frame. It repeatedly sets the same flag, which is harmless.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        markFrameReady()
    }

    override fun getViewModelClass(): Class<VerifiedViewModel> = VerifiedViewModel::class.java


    override fun initEvents() {
        super.initEvents()
        viewModel?.getState()?.observe(this, object : Observer<ViewModelBase> {
            override fun onChanged(value: ViewModelBase?) {
                // Events arriving while hidden are dropped, and the check itself stops detection
                // as described above.
                if (value != null && getUserVisibleHint()) {
                    when (value) {
                        is CommonViewModel.FaceTokenReceived -> {
                            bizToken = value.face?.bizToken
                            // Example: a face payload with bizToken "", or no face at all, sets
                            // FAILED_STATUS and never starts detection.
                            if (bizToken.isNullOrEmpty()) {
                                setFaceStatus(CameraHelper.FaceStatusEnum.FAILED_STATUS, null)
                            } else {
                                setFaceStatus()
                                CameraHelper.startFaceDetection()
                            }
                        }

                        is CommonViewModel.FilesUploaded -> {
                            // An empty fileUrlList throws IndexOutOfBoundsException on this index.
                            val filePath = value.fileUrlList[0]
                        }

                        is CommonViewModel.FaceInfoUploaded -> {
                            setFaceStatus(CameraHelper.FaceStatusEnum.SUCCESS_STATUS)
                            activity?.let { act ->
                                val message = value.faceResult?.resultDesc ?: "识别成功"
                                toast(act, message)
                            }
                            // The toast is shown before the host activity is finished.
                            activity?.finish()
                        }

                        is CommonViewModel.RequestFailed -> {
                            activity?.let {
                                toast(it, value.errorMsg)
                            }
                            setFaceStatus(CameraHelper.FaceStatusEnum.FAILED_STATUS, null)
                        }
                    }
                }
            }
        })
    }

    override fun loadData() = Unit

    override fun tryLoadData(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
