/*
 * Runs a camera screen where the user photographs a car's sides in turn and then returns the
 * uploaded photo URLs to the caller. Three side views are tagged with the values in sideTypes, and
 * those tags key photoUrls. Clicks, a request 102 result and the reset button pick which side is
 * current. The rear camera opens in onResume and is released in onStop and finish. Its preview
 * starts once the TextureView surface exists. A view model reports loading, errors and the final
 * upload, which ends the activity with RESULT_OK.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.startup.initRearCamera
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.hideVirtualKey
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorMsg
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.widget.carphoto.state.CarPhotoView

/**
 * The activity is both the surface listener of the preview TextureView and the click listener of
 * the three side views.
 */
class CarPhotoActivity : BaseMVVMActivity<CarPhotoViewModel>(), TextureView.SurfaceTextureListener,
    View.OnClickListener {

    /**
     * 车辆的拍照部分，1 主驾驶侧 2 副驾驶侧 3 尾后
     */
    companion object {
        /**
         * Entries 0, 1 and 2 become the tags of the main, vice and behind side views in initData,
         * and those tags are the keys of photoUrls.
         */
        val sideTypes = intArrayOf(1, 2, 3)
    }

    lateinit var currentView: CarPhotoView

    /**
     * A null value marks a side without a usable photo, for example after request 102 returns no
     * photo option.
     */
    val photoUrls: MutableMap<Int, String?> = mutableMapOf()

    /**
     * onResume resets this flag, and startPreview sets it after its first call.
     */
    private var cameraStarted = false

    private fun setImmersiveMode() {
        hideVirtualKey()
        // System UI changes can bring the navigation keys back, so they are hidden again on every
        // visibility change.
        window.decorView.setOnSystemUiVisibilityChangeListener{
            hideVirtualKey()
        }
    }

    override fun getLayoutId() = R.layout.cartask_activity_car_photo
    // Starts the preview only once until the next onResume
    private fun startPreview() {
        if (!cameraStarted) {
            val texture = findViewById<TextureView>(R.id.texture_view)
            CameraHelper.startPreview(texture.surfaceTexture, textureView = texture)
        }
        cameraStarted = true
    }

    override fun finish() {
        super.finish()
        // The camera is released as soon as finish is called, and onStop later releases it again.
        CameraHelper.releaseCamera()
    }

    override fun initData() {
        super.initData()
        // These tags must be set before any click or result handler reads currentView.tag as an
        // Int.
        findViewById<CarPhotoView>(R.id.view_car_main_side).tag = sideTypes[0]
        findViewById<CarPhotoView>(R.id.view_car_vice_side).tag = sideTypes[1]
        findViewById<CarPhotoView>(R.id.view_car_behind_side).tag = sideTypes[2]
        initPhotoMap()
    }

    override fun initListener() {

        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this

        findViewById<CarPhotoView>(R.id.view_car_main_side).setOnClickListener(this)
        findViewById<CarPhotoView>(R.id.view_car_vice_side).setOnClickListener(this)
        findViewById<CarPhotoView>(R.id.view_car_behind_side).setOnClickListener(this)


        findViewById<AppCompatImageView>(R.id.iv_close).clickWithTrigger {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.iv_reset_photo).clickWithTrigger{
            // Reset rebuilds the photo map and restarts the flow from the main side view.
            initPhotoMap()
            selectCarPhotoView(carPhotoView = findViewById<CarPhotoView>(R.id.view_car_main_side))
        }

        findViewById<AppCompatImageView>(R.id.iv_flash_light).clickWithTrigger {
            CameraHelper.toggleTorch(false)
        }
        findViewById<AppCompatImageView>(R.id.iv_take_photo).clickWithTrigger {
            // The button is disabled before capture, so repeated taps cannot start a second
            // capture while this one runs.
            findViewById<ImageView>(R.id.iv_take_photo).isEnabled = false

            takePhoto()
        }
    }

    override fun initView() {
        super.initView()
        setImmersiveMode()
        initCarPhotoView()
    }

    override fun getViewModelClass() = CarPhotoViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Each state emitted by the view model drives the UI, and a null state is ignored.
        getViewModel()?.state?.observe(this) { state: ViewState? ->
            state?.let {
                when (state) {
                    is LoadingState -> {
                        showLoading(getString(state.resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is ErrorState -> {
                        showErrorMsg(state.errorMsg)
                    }
                    is CarPhotoViewModel.UploadPhotosState -> {
                        val intent = Intent()
                        // The caller receives the uploaded URLs under the photoUrl key, then the
                        // activity closes.
                        intent.putStringArrayListExtra("photoUrl", state.photoList as ArrayList<String>)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    fun submitPhotos() {
        // Values follow the map's insertion order, which mutableMapOf keeps, and null entries are
        // passed along unchanged.
        val photoList = photoUrls.values.toMutableList()
        getViewModel()?.uploadPhotos(photoList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A non-empty photoOption extra advances to the next side. A missing or empty one
                // clears the current side for a retake. For example, with the vice side current
                // (tag 2), photoUrls[2] becomes null and that side is selected again. Results
                // other than RESULT_OK change nothing.
                102 -> {
                    if ((data?.getStringExtra("photoOption") ?: "").isNotEmpty()) {
                        getNextPhotoView()
                    } else {
                        photoUrls[currentView.tag as Int] = null
                        selectCarPhotoView(currentView)
                    }
                }
            }

        }
    }

    override fun onClick(v: View) {
        // Only the three side views register this listener, so the cast holds for them. The true
        // flag marks a user tap, whereas the reset path omits it.
        selectCarPhotoView(v as CarPhotoView, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        photoUrls.clear()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared so the preview restarts on the camera that initRearCamera opens. If
        // the surface is not ready yet, onSurfaceTextureAvailable starts the preview instead.
        cameraStarted = false
        initRearCamera()
        if (findViewById<TextureView>(R.id.texture_view).isAvailable) {
            startPreview()
        }
    }

    override fun onStop() {
        super.onStop()
        CameraHelper.releaseCamera()
    }

    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
       // This fires once the surface exists, covering the case where onResume found the texture
       // unavailable.
       startPreview()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        // This fires for every preview frame, and the cameraStarted flag keeps it from restarting
        // the preview each time.
        startPreview()
    }

}
