/*
 * Runs a full-screen screen for photographing a vehicle from three sides, each side being a
 * CarPhotoView tagged 1, 2 or 3. The TextureView's surface callbacks start the rear camera preview
 * once per resume, and onStop and finishPage release the camera. Photos are kept in selectedPhotos
 * keyed by side tag. uploadPhotos sends the non-null paths to the view model, and when it reports
 * FilesUploaded the URLs are written into the CarMapInfo from the intent and returned to the
 * caller with RESULT_OK.
 */
package com.dalvivo.work.ui.photo.view

import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.hideStatusBar
import com.dalvivo.base.ext.isWithinValidPeriod
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.startup.initRearCamera
import com.dalvivo.common.common.model.CarMapInfo
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.R
import com.dalvivo.work.ui.photo.viewmodel.CarPhotoViewModel
import com.dalvivo.work.widget.state.CarPhotoView

@Route(path = "/work/CarPhotoActivity")
class CarPhotoActivity : BaseMVVMActivity<CarPhotoViewModel>(),
    TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Side being worked on; it must be assigned before onActivityResult handles request 102, which
     * reads its tag.
     */
    lateinit var currentView: CarPhotoView

    private var carMapInfo: CarMapInfo? = null

    /**
     * Guards initCameraPreview so the preview starts once even though onSurfaceTextureUpdated
     * fires for every frame; onResume sets it back to false so the preview starts again after
     * onStop released the camera.
     */
    private var cameraInitialized = false

    // 存放车辆照片
    val selectedPhotos: MutableMap<Int, String?> = LinkedHashMap()

    companion object {
        // Same values as the tags given to the three CarPhotoViews in initData.
        val sideTags = intArrayOf(1, 2, 3)
    }

    override fun getSizeInDp() = 375f

    override fun isBaseOnWidth() = false

    override fun getLayoutId() = R.layout.activity_car_photo

    /**
     * When extras exist, carMapInfo must be among them, since the non-null cast fails otherwise;
     * with no extras it stays null and returnResult later does nothing.
     */
    private fun readIntentExtras() {
        intent.extras?.apply {
            carMapInfo = getSerializable("carMapInfo") as CarMapInfo
            getBoolean("returnCarPhoto")
        }
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        // onActivityResult keys selectedPhotos by these tag values, so they must match sideTags.
        findViewById<CarPhotoView>(R.id.view_car_main_side).tag = 1
        findViewById<CarPhotoView>(R.id.view_car_vice_side).tag = 2
        findViewById<CarPhotoView>(R.id.view_car_behind_side).tag = 3
        initPhotoMap()
        initTxtListData()
        readIntentExtras()
    }

    override fun initListener() {
        // Once this listener is set, the surface becoming available starts the camera preview.
        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this
        findViewById<CarPhotoView>(R.id.view_car_main_side).setOnClickListener(this)
        findViewById<CarPhotoView>(R.id.view_car_vice_side).setOnClickListener(this)
        findViewById<CarPhotoView>(R.id.view_car_behind_side).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            finishPage()
        }
        // Reset rebuilds the photo map and moves the selection back to the main side, tag 1.
        findViewById<AppCompatImageView>(R.id.iv_reset_photo).setOnClickWithTrigger {
            initPhotoMap()
            selectCarPhotoView(findViewById(R.id.view_car_main_side))
        }
        findViewById<AppCompatImageView>(R.id.iv_flash_light).setOnClickWithTrigger {
            CameraHelper.toggleTorch(false)
        }
        findViewById<AppCompatImageView>(R.id.iv_take_photo).setOnClickWithTrigger {
            // The button is disabled before capturing, so further taps cannot start another
            // capture while it stays disabled.
            findViewById<AppCompatImageView>(R.id.iv_take_photo).isEnabled = false
            takePhoto()
        }
    }

    override fun initView() {
        super.initView()
        hideStatusBar(this)
        initCarPhotoView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the photos and selection as they are.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            102 -> {
                // A non-empty photoOption moves on to the next side; an empty or missing one
                // clears the current side, e.g. current tag 2 gives selectedPhotos[2] = null, and
                // selects that side again.
                val pathUrl = data?.getStringExtra("photoOption").orEmpty()
                if (pathUrl.isNotEmpty()) {
                    getNextPhotoView()
                } else {
                    // 清空当前位置的照片并重新选中该视图
                    selectedPhotos[currentView.tag as Int] = null
                    selectCarPhotoView(currentView)
                }
            }
        }
    }

    override fun onBackPressed() {
        // finishPage runs after the default back handling so the camera is released on this path
        // too.
        super.onBackPressed()
        finishPage()
    }

    override fun onClick(v: View) {
        selectCarPhotoView(v as CarPhotoView, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        selectedPhotos.clear()
        CoroutineHelper.cancelAll()
        ActivityStack.getInstance().finishActivity(this)
    }

    override fun onResume() {
        super.onResume()
        cameraInitialized = false
        // With the flag reset, the next surface callback starts a new preview on the reopened
        // camera.
        initRearCamera()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume, which opens the camera again.
        CameraHelper.releaseCamera()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        initCameraPreview()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        // Runs on every frame; after the first start the cameraInitialized guard skips the preview
        // call.
        initCameraPreview()
    }

    override fun finishPage() {
        // The camera is released before the base class finishes the page.
        CameraHelper.releaseCamera()
        super.finishPage()
    }

    override fun getViewModelClass(): Class<CarPhotoViewModel> {
        return CarPhotoViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        observe(getViewModel()?.photoLiveData, this) {
            when (it) {
                is CodeState -> showCodeState(it.value)
                is EmptyState -> showEmptyState()
                is CommonViewModel.FilesUploaded -> {
                    // Upload completion leads to returnResult, which sets the result and closes
                    // the page.
                    returnResult(it.fileUrlList)
                }
            }
        }
    }

    private fun initCameraPreview() {
        if (!cameraInitialized) {
            // Within the valid period the torch is switched off before the preview starts.
            if (isWithinValidPeriod()) {
                CameraHelper.toggleTorch(false)
            }
            // 第二个参数使用默认值
            CameraHelper.startPreview(
                findViewById<TextureView>(R.id.texture_view).surfaceTexture,
                textureView = findViewById(R.id.texture_view)
            )
        }
        cameraInitialized = true
    }

    private fun returnResult(photoUrls: List<String>) {
        // Without carMapInfo no result is set and the page stays open.
        val carMapInfo = carMapInfo ?: return
        carMapInfo.files = photoUrls.toMutableList()
        val intent = Intent().apply {
            putExtra("carMapInfo", carMapInfo)
        }
        setResult(RESULT_OK, intent)
        finishPage()
    }

    fun uploadPhotos() {
        // The list follows the map's insertion order; reassigning an existing key keeps its place.
        // Sides without a photo are left out.
        val photoUrls = selectedPhotos.values.filterNotNull()
        // Example: {1:"a", 2:null, 3:"c"} uploads ["a", "c"]; the view model answers through
        // photoLiveData, which startObserve watches.
        getViewModel()?.uploadPhotos(photoUrls)
    }
}
