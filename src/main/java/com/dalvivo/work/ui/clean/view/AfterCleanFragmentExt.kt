/*
 * Extension functions that manage the after-clean photo slots. startTakePhoto clears one slot and
 * sends the originalPhotos map to CameraActivity. handleFileUrlList later fills the slots that
 * have an original but no uploaded URL. The two display functions map the shared photos and
 * originalPhotos slots onto five image views.
 */
package com.dalvivo.work.ui.clean.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView

import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R
import com.dalvivo.work.ui.camera.view.CameraActivity

/**
 * 开启拍照界面
 * @param index Int 位置
 */
fun AfterCleanFragment.startTakePhoto(index: Int) {
    // The old URL is saved in currentPhotoPath before the slot is nulled.
    selectedIndex = index
    currentPhotoPath = photos[index]
    photos[index] = null

    val map = SerializableMap().apply {
        this.map = originalPhotos as Map<Int?, String?>
    }
    originalPhotos[index] = null
    val bundle = Bundle().apply {
        putSerializable("photoMap", map)
        putInt("photoIndex", index)
        putString("photoSource", "cleanAfter")
    }
    val intent = Intent(requireContext(), CameraActivity::class.java).apply {
        putExtra("photoInfo", bundle)
    }
    // This is started from the host activity, so the result for request code 18 goes to the
    // activity's onActivityResult. If no activity is attached, nothing is launched, but both slots
    // are already cleared.
    activity?.startActivityForResult(intent, 18)
}

/**
 * 展示清洗后照片(原照片)
 * @param photoList List<String?> 图片Url地址列表
 */
fun AfterCleanFragment.showCleanBeforePhoto(photoList: List<String?>) {
    // Positions are fixed as 0 left, 1 right, 2 dashboard, 3 water cup and 4 rear seat. The list
    // needs five entries, and a null entry leaves its view unchanged.
    val leftPhoto = photoList[0]
    if (null != leftPhoto) {
        ImageLoader.loadRoundedImage(
            leftPhoto,
            requireView().findViewById<AppCompatImageView>(R.id.iv_car_left),
            radius = 30f
        )
    }
    val rightPhoto = photoList[1]
    if (null != rightPhoto) {
        ImageLoader.loadRoundedImage(
            rightPhoto,
            requireView().findViewById<AppCompatImageView>(R.id.iv_car_right),
            radius = 30f
        )
    }
    val dashBoardPhoto = photoList[2]
    if (null != dashBoardPhoto) {
        ImageLoader.loadRoundedImage(
            dashBoardPhoto,
            requireView().findViewById<AppCompatImageView>(R.id.iv_car_dash_board),
            radius = 30f
        )
    }
    val waterCupPhoto = photoList[3]
    if (null != waterCupPhoto) {
        ImageLoader.loadRoundedImage(
            waterCupPhoto,
            requireView().findViewById<AppCompatImageView>(R.id.iv_car_water_cup),
            radius = 30f
        )
    }

    val rearSeatPhoto = photoList[4]
    if (null != rearSeatPhoto) {
        ImageLoader.loadRoundedImage(
            rearSeatPhoto,
            requireView().findViewById<AppCompatImageView>(R.id.iv_car_rear_seat),
            radius = 30f
        )
    }
}

/**
 * 处理上传缩略图后文件Url地址
 * @param files List<String>
 */
fun AfterCleanFragment.handleFileUrlList(files: List<String>) {
    // filterValues keeps originalPhotos' order, so diffKeys lists the slots with an original but
    // no uploaded URL. For example, originals {1:a, 2:b} with photos {1:u1, 2:null} give [2].
    val originalPhotosKeys = originalPhotos.filterValues { it != null }.toMutableMap().keys
    val photosKeys = photos.filterValues { it != null }.toMutableMap().keys
    val diffKeys = originalPhotosKeys.filterNot { photosKeys.contains(it) }
    // Files match slots by position only, so a count mismatch drops the whole batch.
    if (files.size != diffKeys.size) return
    diffKeys.forEachIndexed { index, value ->
        photos[value] = files[index]
    }
    showCleanBeforePhoto(originalPhotos.map { it.value })
}

/**
 * 重置空缺值的图片位置框为原图
 */
fun AfterCleanFragment.resetNullValueView() {
    originalPhotos.keys.forEach {
        // Keys 1 to 4 pick a named view, and any other key falls to the rear seat view.
        if (originalPhotos[it] == null) {
            val imageView = when (it) {
                1 -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_left)
                2 -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_right)
                3 -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_dash_board)
                4 -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_water_cup)
                else -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_rear_seat)
            }
            ImageLoader.showPlaceholder(imageView)
        }
    }
}
