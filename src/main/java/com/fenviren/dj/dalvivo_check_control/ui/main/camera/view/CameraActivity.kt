/*
 * Full-screen camera screen that takes photos for indexed slots and keeps the result paths in
 * photoPaths. initData unpacks the "photoInfo" bundle into the photo fields. The shutter asks the
 * view model to write a JPEG into a timestamped file in the external cache dir. The observed
 * photoInfo result then stores that file's path under its slot index and decodes it into bitmap
 * for display. camera_view is started in onResume and stopped in onPause and onDestroy.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.camera.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dalvivo.camerakit.CameraKit
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.viewmodel.CameraViewModel
import kotlinx.android.synthetic.main.cartask_activity_camera.*
import java.io.File

class CameraActivity : BaseMVVMActivity<CameraViewModel>() {

    /**
     * Parallel to flashIcons: the same index picks a flash mode here and its icon there, so both
     * arrays must keep the same order and length.
     */
    private val flashOptions by lazy {
        intArrayOf(
            CameraKit.Constants.FLASH_AUTO,
            CameraKit.Constants.FLASH_OFF,
            CameraKit.Constants.FLASH_ON,
            CameraKit.Constants.FLASH_TORCH
        )
    }
    private val flashIcons by lazy {
        intArrayOf(
            R.drawable.cartask_ic_flash_auto,
            R.drawable.cartask_ic_flash_off,
            R.drawable.cartask_ic_flash_on,
            R.drawable.cartask_ic_flash_torch
        )
    }

    /**
     * Index into flashOptions/flashIcons rather than a CameraKit constant; 2 is the FLASH_ON
     * position.
     */
    private var flashMode = 2

    private val photoInfo by extraProperty<Bundle>("photoInfo")

    var photoMap: SerializableMap? = null

    var photoSource: String? = null
        private set

    private var terminalFlag = false

    val isTerminalId: Boolean
        get() = terminalFlag

    var photoDesc: List<String>? = null
        private set

    var photoPaths: HashMap<Int, Any?>? = null
        private set

    var photoIndex = 0

    var initialIndex = 0
        private set

    var thumbnailView: ImageView? = null

    var bitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.cartask_activity_camera

    private fun initSystemUi() {
        hideVirtualKey()
        window.decorView.setOnSystemUiVisibilityChangeListener { hideVirtualKey() }
    }

    override fun initData() {
        super.initData()

        initPermission()

        photoInfo?.apply {
            photoMap = getSerializable("photoMap") as SerializableMap?
            val index = getInt("photoIndex")
            photoSource = getString("photoSource")
            photoDesc = getStringArrayList("photoDesc")
            // Without a photoMap, photoPaths stays null and every later put into it is skipped.
            if (photoMap != null) {
                photoPaths = photoMap!!.map
            }
            // Missing key means false.
            terminalFlag = getBoolean("isTerminalId", false)
            photoIndex = index
            initialIndex = index
        }
        setNextPhotoStyle(photoSource, photoIndex, photoDesc)
    }

    override fun initListener() {
        iv_camera_close.clickWithTrigger { savePhotoForResult() }

        iv_camera_flash.clickWithTrigger {
            // show and apply the current mode, then move on to the next one
            val current = flashMode
            // Example: with flashMode 2, FLASH_ON and its icon are applied and flashMode becomes
            // 3; the next tap applies torch and wraps to (3 + 1) % 4 = 0.
            flashMode = (current + 1) % flashOptions.size
            iv_camera_flash.setImageResource(flashIcons[current])
            camera_view.setFlash(flashOptions[current])
        }

        iv_camera_take_photo.clickWithTrigger {
            capturePhoto()
        }
    }

    private fun capturePhoto() {
        // Disabled before capture starts, so a second tap cannot begin another capture with the
        // same photoIndex.
        iv_camera_take_photo.isEnabled = false
        // The millisecond timestamp gives each shot its own file name.
        val file = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
        viewModel?.takePhoto(camera_view, photoIndex, file)
    }

    override fun initView() {
        initSystemUi()
    }

    override fun getViewModelClass() = CameraViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.photoInfo?.observe(this, Observer {
            logI("photoInfo==$it")
            // Null emissions are ignored, leaving photoPaths and bitmap unchanged.
            if (it == null) {
                return@Observer
            }
            // Keyed by the slot index reported with the result, not by the current photoIndex; a
            // null file stores a null path.
            photoPaths?.put(it.selectImgIndex, it.file?.path)
            bitmap = BitmapFactory.decodeFile(it.file?.path)
            showPhotoImg()
            showImgAnim()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycles only a bitmap not already recycled, then drops the reference.
        if (bitmap != null) {
            if (bitmap?.isRecycled != true) {
                bitmap?.recycle()
            }
            bitmap = null
        }
        camera_view?.stop()
    }

    override fun onPause() {
        super.onPause()
        // Stop failures are printed and swallowed so onPause still completes.
        try {
            camera_view?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the preview on every resume, pairing with the stop in onPause.
        camera_view?.start()
    }
}
