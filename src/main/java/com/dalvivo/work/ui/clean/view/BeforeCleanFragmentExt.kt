/*
 * Extension functions that manage the three before-clean photo slots. startTakePhoto clears a slot
 * in photoSelections and uploadedPhotos and sends the uploaded map to CameraActivity.
 * handleFileUrlList fills the uploaded slots that still lack a URL, and then the photos are
 * redrawn.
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
 * @param index Int
 */
fun BeforeCleanFragment.startTakePhoto(index: Int) {
    selectedPosition = index
    // The old selection is saved in currentPhoto before the slot is nulled.
    currentPhoto = photoSelections[index]
    photoSelections[index] = null

    val map = SerializableMap().apply {
        this.map = uploadedPhotos as Map<Int?, String?>
    }
    uploadedPhotos[index] = null
    val bundle = Bundle().apply {
        putSerializable("photoMap", map)
        putInt("photoIndex", index)
        putString("photoSource", "cleanBefore")
    }
    // The Intent is built only when an activity is attached. Without one, the safe call skips the
    // launch, and the result for code 18 would go to the activity's onActivityResult.
    var intent: Intent? = null
    activity?.let {
        intent = Intent(it, CameraActivity::class.java).apply {
            putExtra("photoInfo", bundle)
        }
    }
    activity?.startActivityForResult(intent, 18)
}

/**
 * 展示清洗图片(原照片)
 * @param photoList List<String?> 图片Url地址列表
 */
fun BeforeCleanFragment.showCleanBeforePhoto(photoList: List<String?>) {
    // Positions 0, 1 and 2 feed the left, right and inner views. The list needs three entries, and
    // a null entry leaves its view unchanged.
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
    val innerPhoto = photoList[2]
    if (null != innerPhoto) {
        ImageLoader.loadRoundedImage(
            innerPhoto,
            requireView().findViewById<AppCompatImageView>(R.id.iv_car_inner),
            radius = 30f
        )
    }
}

/**
 * 处理上传缩略图后文件Url地址
 * @param files List<String>
 */
fun BeforeCleanFragment.handleFileUrlList(files: List<String>) {
    val uploadedPhotosKeys = uploadedPhotos.filterValues { it != null }.toMutableMap().keys
    val photoSelectionsKeys = photoSelections.filterValues { it != null }.toMutableMap().keys
    // Slots whose upload is non-null but whose selection is null receive the files, in
    // uploadedPhotos' order.
    val diffKeys = uploadedPhotosKeys.filterNot { photoSelectionsKeys.contains(it) }
    // A count mismatch ignores all the files.
    if (files.size != diffKeys.size) return
    diffKeys.forEachIndexed { index, value ->
        photoSelections[value] = files[index]
    }
    showCleanBeforePhoto(uploadedPhotos.map { it.value })
}

/**
 * 重置空缺值的图片位置框为原图
 */
fun BeforeCleanFragment.resetNullValueView() {
    uploadedPhotos.keys.forEach {
        if (uploadedPhotos[it] == null) {
            // Keys 1 and 2 pick left and right, and any other key picks the inner view.
            val imageView = when (it) {
                1 -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_left)
                2 -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_right)
                else -> requireView().findViewById<AppCompatImageView>(R.id.iv_car_inner)
            }
            ImageLoader.showPlaceholder(imageView)
        }
    }
}
