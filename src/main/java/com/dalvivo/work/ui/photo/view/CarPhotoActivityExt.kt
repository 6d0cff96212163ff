/*
 * Runs a three-side car photo capture flow on CarPhotoActivity, with all functions sharing its
 * selectedPhotos map (side tag to file path) and currentView. initPhotoMap puts a null entry for
 * each side tag, and initCarPhotoView starts on the main side. takePhoto grabs one preview frame,
 * saves and compresses it, and stores the path under the target view's tag. getNextPhotoView then
 * moves to the first side with no photo, or uploads once every side is filled. selectCarPhotoView
 * redraws all three views and, when a filled side is clicked, opens the preview page.
 */
package com.dalvivo.work.ui.photo.view

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.CameraUtils
import com.dalvivo.work.R
import com.dalvivo.work.widget.CustomProgressView
import com.dalvivo.work.widget.state.CarPhotoView
import java.util.ArrayList

/**
 * Scans ids 1 through the map's size, so side tags must run from 1 with no gaps. A key absent from
 * the map also reads as null. Example: photos stored at 1 and 3 give 2; all three stored give 0,
 * which callers read as done.
 */
fun CarPhotoActivity.getNextPhotoIndex(): Int {
    val keys = selectedPhotos.keys
    for (photoId in 1..keys.size) {
        //没有就返回 序列号
        if (selectedPhotos[photoId] == null) {
            return photoId
        }
    }
    return 0
}


fun CarPhotoActivity.getNextPhotoView() {
    // Re-enabled before the branch, so this also happens when every side is filled.
    findViewById<AppCompatImageView>(R.id.iv_take_photo).isEnabled = true
    val next = getNextPhotoIndex()
    if (next == 0) {
        uploadPhotos()
        //已经选完了, 可以开始进行图片上传
    } else {
        //寻找下一张图片
        currentView = when (next) {
            findViewById<CarPhotoView>(R.id.view_car_main_side).tag as Int -> {
                findViewById(R.id.view_car_main_side)
            }
            findViewById<CarPhotoView>(R.id.view_car_vice_side).tag as Int -> {
                findViewById(R.id.view_car_vice_side)
            }
            else -> {
                findViewById(R.id.view_car_behind_side)
            }
        }
        selectCarPhotoView(currentView)
    }
}

/**
 * 初始化 车图片状态 初始显示
 */
fun CarPhotoActivity.initCarPhotoView() {
    currentView = findViewById(R.id.view_car_main_side)
    findViewById<CarPhotoView>(R.id.view_car_main_side).setCarDesc(R.string.work_car_main_side)
    // The starting side gets 1 and the others 0, the same pattern selectCarPhotoView uses.
    findViewById<CarPhotoView>(R.id.view_car_main_side).applyState(1)

    findViewById<CarPhotoView>(R.id.view_car_vice_side).setCarDesc(R.string.work_car_vice_side)
    findViewById<CarPhotoView>(R.id.view_car_vice_side).applyState(0)

    findViewById<CarPhotoView>(R.id.view_car_behind_side).setCarDesc(R.string.work_car_behind_side)
    findViewById<CarPhotoView>(R.id.view_car_behind_side).applyState(0)
}

/**
 * 初始化 Map 保存 选择的 图片
 */
fun CarPhotoActivity.initPhotoMap() {
    // Must run before getNextPhotoIndex, since that scan's range is the map's size.
    CarPhotoActivity.sideTags.forEach {
        selectedPhotos[it] = null
    }
}

/**
 * 填充 上方 列表显示数据
 */
fun CarPhotoActivity.initTxtListData() {
    val txtList = ArrayList<String>()
    txtList.add(getString(R.string.work_car_whole_photo))
    // A single label, passed with starting position 0.
    findViewById<CustomProgressView>(R.id.progress_view)
        .setTextList(
            txtList, 0
        )
}


fun CarPhotoActivity.takePhoto() {
    // Read now, so a change to currentView while the callback waits cannot send the photo to
    // another side.
    val targetView = currentView
    CoroutineHelper.launchIO {
        // If getCamera returns null, nothing is captured and no side changes. The callback runs
        // for one frame only.
        CameraHelper.getCamera()?.setOneShotPreviewCallback { data, camera ->
            val file = CameraUtils.saveFrameAsJpeg(data, camera)
            // A failed save leaves the side empty, and the flow does not advance.
            if (file != null) {
                ImageCompressor.compress(this, file, 100) {
                    targetView.applyState(2, it.path)
                    // The path is stored before getNextPhotoView, so this side is no longer picked
                    // as the next one.
                    selectedPhotos[targetView.tag as Int] = it.path
                    getNextPhotoView()
                }

            }
        }
    }
}

fun CarPhotoActivity.selectCarPhotoView(
    carPhotoView: CarPhotoView,
    isClick: Boolean? = null
) {
    currentView = carPhotoView
    // The selected view gets 1 and the other two get 0, before photo states are laid on top.
    if (carPhotoView == findViewById<CarPhotoView>(R.id.view_car_main_side)) {
        findViewById<CarPhotoView>(R.id.view_car_main_side).applyState(1)
        findViewById<CarPhotoView>(R.id.view_car_vice_side).applyState(0)
        findViewById<CarPhotoView>(R.id.view_car_behind_side).applyState(0)
    } else if (carPhotoView == findViewById<CarPhotoView>(R.id.view_car_vice_side)) {
        findViewById<CarPhotoView>(R.id.view_car_main_side).applyState(0)
        findViewById<CarPhotoView>(R.id.view_car_vice_side).applyState(1)
        findViewById<CarPhotoView>(R.id.view_car_behind_side).applyState(0)
    } else {
        findViewById<CarPhotoView>(R.id.view_car_main_side).applyState(0)
        findViewById<CarPhotoView>(R.id.view_car_vice_side).applyState(0)
        findViewById<CarPhotoView>(R.id.view_car_behind_side).applyState(1)
    }
    // Each side with a non-empty stored path is then set to 2 with its path, which overrides the 0
    // or 1 set above. A filled selected side therefore shows 2 unless it was clicked.
    val mainPhotoPath: String? = selectedPhotos[findViewById<CarPhotoView>(R.id.view_car_main_side).tag as Int]
    if (!(mainPhotoPath == null || mainPhotoPath.isEmpty())) {
        findViewById<CarPhotoView>(R.id.view_car_main_side).applyState(
            2,
            mainPhotoPath
        )
        // Only a user click passes isClick true. The calls from getNextPhotoView leave it null, so
        // they never open a preview.
        if (isClick == true && carPhotoView == findViewById<CarPhotoView>(R.id.view_car_main_side)) {
            findViewById<CarPhotoView>(R.id.view_car_main_side).applyState(
                3,
                mainPhotoPath
            )
            goToPreviewPhotoPage(mainPhotoPath)
        }
    }
    val vicePhotoPath: String? = selectedPhotos[findViewById<CarPhotoView>(R.id.view_car_vice_side).tag as Int]
    if (!(vicePhotoPath == null || vicePhotoPath.isEmpty())) {
        findViewById<CarPhotoView>(R.id.view_car_vice_side).applyState(
            2,
            vicePhotoPath
        )
        if (isClick == true && carPhotoView == findViewById<CarPhotoView>(R.id.view_car_vice_side)) {
            findViewById<CarPhotoView>(R.id.view_car_vice_side).applyState(
                3,
                vicePhotoPath
            )
            goToPreviewPhotoPage(vicePhotoPath)
        }
    }
    val behindPhotoPath: String? = selectedPhotos[findViewById<CarPhotoView>(R.id.view_car_behind_side).tag as Int]
    if (!(behindPhotoPath == null || behindPhotoPath.isEmpty())) {
        findViewById<CarPhotoView>(R.id.view_car_behind_side).applyState(
            2,
            behindPhotoPath
        )
        if (isClick == true && carPhotoView == findViewById<CarPhotoView>(R.id.view_car_behind_side)) {
            findViewById<CarPhotoView>(R.id.view_car_behind_side).applyState(
                3,
                behindPhotoPath
            )
            goToPreviewPhotoPage(behindPhotoPath)
        }
    }
}

fun CarPhotoActivity.goToPreviewPhotoPage(photoUrl: String) {
    val bundle = Bundle()
    bundle.putString("photoUrl", photoUrl)
    // The path travels under the key photoUrl, with request code 102.
    RouterHelper.navigateForResult("/work/PreviewPhotoActivity", bundle, this, 102)
}
