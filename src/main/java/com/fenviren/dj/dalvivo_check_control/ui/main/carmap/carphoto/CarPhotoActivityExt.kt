/*
 * Drives the capture of three car side photos in CarPhotoActivity. Each side view's Int tag is its
 * key in photoUrls, which starts with a null for every side and gets a file path once that side's
 * shot is saved. takePhoto stores the path, then calls getNextPhotoView, which uses
 * getNextPhotoIndex to select the first side still missing a photo, or calls submitPhotos when
 * none is missing. selectCarPhotoView repaints all three views from the selection and photoUrls.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.common.camera.CameraHelper
import com.fenviren.dj.dalvivo.Router
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.camera.CameraFrames
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.widget.carphoto.state.CarPhotoView

/**
 * Runs after each stored photo. An index that matches neither the main nor the vice tag falls
 * through to the behind view.
 */
fun CarPhotoActivity.getNextPhotoView() {
    val takePhotoButton = findViewById<AppCompatImageView>(R.id.iv_take_photo)
    takePhotoButton.isEnabled = true

    val nextPhotoIndex = getNextPhotoIndex()

    if (nextPhotoIndex == 0) {
        submitPhotos()
    } else {
        val nextView = when (nextPhotoIndex) {
            findViewById<CarPhotoView>(R.id.view_car_main_side).tag as Int ->
                findViewById<CarPhotoView>(R.id.view_car_main_side)
            findViewById<CarPhotoView>(R.id.view_car_vice_side).tag as Int ->
                findViewById<CarPhotoView>(R.id.view_car_vice_side)
            else -> findViewById<CarPhotoView>(R.id.view_car_behind_side)
        }

        currentView = nextView
        selectCarPhotoView(currentView)
    }
}

// Returns 0 when every side already has a photo
fun CarPhotoActivity.getNextPhotoIndex(): Int {
    var index = 0
    // Scans keys 1 to the map's size, so side keys must run consecutively from 1. Example:
    // {1=path, 2=null, 3=null} stops at 2. With all three paths set, or with an empty map (where
    // 1..0 is empty), it returns 0.
    for (i in 1..photoUrls.keys.size) {
        if (photoUrls[i] == null) {
            index = i
            break
        }
    }

    return index
}

/**
 * Main side starts as current with state 1 and the other two with state 0, the same look
 * selectCarPhotoView gives a main-side selection.
 */
fun CarPhotoActivity.initCarPhotoView() {
    currentView = findViewById<CarPhotoView>(R.id.view_car_main_side)

    findViewById<CarPhotoView>(R.id.view_car_main_side).run {
        setCarDesc(R.string.car_main_side)
        setPhotoState(1)
    }

    findViewById<CarPhotoView>(R.id.view_car_vice_side).run {
        setCarDesc(R.string.car_vice_side)
        setPhotoState(0)
    }

    findViewById<CarPhotoView>(R.id.view_car_behind_side).run {
        setCarDesc(R.string.car_behind_side)
        setPhotoState(0)
    }
}

/**
 * Must run before getNextPhotoIndex is used, since an empty map makes it return 0 and triggers
 * submission at once.
 */
fun CarPhotoActivity.initPhotoMap() {
    CarPhotoActivity.sideTypes.forEach {
        photoUrls[it] = null
    }
}

fun CarPhotoActivity.takePhoto() {
    val targetView = currentView
    // Grabs a single preview frame. If no camera is returned or the frame is not saved as JPEG,
    // nothing is stored and the flow does not advance.
    CameraHelper.getCamera()?.setOneShotPreviewCallback { data, camera ->
        CameraFrames.saveFrameAsJpeg(data, camera)?.run {
            ImageCompressor.compressImage(this@takePhoto, this, 100) { file ->
                targetView.setPhotoState(2, file.path)
                // The side is captured when the shot is requested, so the path is stored
                // against that side even if another one is selected meanwhile.
                photoUrls[targetView.tag as Int] = file.path
                getNextPhotoView()
            }
        }
    }
}

fun CarPhotoActivity.selectCarPhotoView(carPhotoView: CarPhotoView, gotoPreview: Boolean? = null) {
    currentView = carPhotoView

    when (carPhotoView) {
        findViewById<CarPhotoView>(R.id.view_car_main_side) -> {
            findViewById<CarPhotoView>(R.id.view_car_main_side).setPhotoState(1)
            findViewById<CarPhotoView>(R.id.view_car_vice_side).setPhotoState(0)
            findViewById<CarPhotoView>(R.id.view_car_behind_side).setPhotoState(0)
        }
        findViewById<CarPhotoView>(R.id.view_car_vice_side) -> {
            findViewById<CarPhotoView>(R.id.view_car_main_side).setPhotoState(0)
            findViewById<CarPhotoView>(R.id.view_car_vice_side).setPhotoState(1)
            findViewById<CarPhotoView>(R.id.view_car_behind_side).setPhotoState(0)
        }
        else -> {
            findViewById<CarPhotoView>(R.id.view_car_main_side).setPhotoState(0)
            findViewById<CarPhotoView>(R.id.view_car_vice_side).setPhotoState(0)
            findViewById<CarPhotoView>(R.id.view_car_behind_side).setPhotoState(1)
        }
    }

    // Each side with a non-empty stored path is switched to state 2 with its path, even the
    // selected one. A null or empty path keeps the state 0 or 1 set above.
    photoUrls[findViewById<CarPhotoView>(R.id.view_car_main_side).tag as Int]
        ?.let { photoPath ->
            if (photoPath.isNotEmpty()) {
                findViewById<CarPhotoView>(R.id.view_car_main_side).setPhotoState(
                    2,
                    photoPath
                )
                // Preview opens only for the view just selected and only when gotoPreview is true.
                // The default null never opens it.
                if (gotoPreview == true && carPhotoView == findViewById<CarPhotoView>(R.id.view_car_main_side)) {
                    findViewById<CarPhotoView>(R.id.view_car_main_side).setPhotoState(
                        3,
                        photoPath
                    )
                    goToPreviewPhotoPage(photoPath)
                }
            }
        }

    photoUrls[findViewById<CarPhotoView>(R.id.view_car_vice_side).tag as Int]
        ?.let { photoPath ->
            if (photoPath.isNotEmpty()) {
                findViewById<CarPhotoView>(R.id.view_car_vice_side).setPhotoState(
                    2,
                    photoPath
                )
                if (gotoPreview == true && carPhotoView == findViewById<CarPhotoView>(R.id.view_car_vice_side)) {
                    findViewById<CarPhotoView>(R.id.view_car_vice_side).setPhotoState(
                        3,
                        photoPath
                    )
                    goToPreviewPhotoPage(photoPath)
                }
            }
        }

    photoUrls[findViewById<CarPhotoView>(R.id.view_car_behind_side).tag as Int]
        ?.let { photoPath ->
            if (photoPath.isNotEmpty()) {
                findViewById<CarPhotoView>(R.id.view_car_behind_side).setPhotoState(
                    2,
                    photoPath
                )
                if (gotoPreview == true && carPhotoView == findViewById<CarPhotoView>(R.id.view_car_behind_side)) {
                    findViewById<CarPhotoView>(R.id.view_car_behind_side).setPhotoState(
                        3,
                        photoPath
                    )
                    goToPreviewPhotoPage(photoPath)
                }
            }
        }
}

fun CarPhotoActivity.goToPreviewPhotoPage(photoUrl: String) {
    Bundle().apply {
        putString("photoUrl", photoUrl)
    }.run {
        // Sends the path under the key photoUrl and opens the preview route for a result with
        // request code 102, with this activity as caller.
        Router.navigateForResult(
            "/work/PreviewPhotoActivity",
            this,
            this@goToPreviewPhotoPage,
            102
        )
    }
}
