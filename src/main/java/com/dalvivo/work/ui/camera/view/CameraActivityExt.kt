/*
 * Extension functions on CameraActivity that run a multi-photo capture loop. After a shot,
 * showPhotoImg lays a white-framed preview over the root layout. showImgAnim then shrinks it and
 * flies it off screen, and when the animation ends it removes the view, recycles uploadBitmap and
 * calls setResultPhoto. That picks the next empty slot in photoPaths. If every slot is filled it
 * returns the photos to the caller; otherwise it refreshes the watermark and the label for that
 * slot. showPhotoImg must run before showImgAnim, because the animation dereferences previewImage
 * with !!.
 */
package com.dalvivo.work.ui.camera.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.getStringRes
import com.dalvivo.base.ext.setResultData
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.work.R

/*
 *设置下一张拍照 样式
 *
 *@param : String source 拍照入口
 *@param : Int index 拍照图片索引
 *
 * */
fun CameraActivity.setNextPhotoStyle(source: String?, index: Int) {
    setTimeDesc()
    // The hint is hidden by default and shown again only for the three sources below.
    findViewById<TextView>(R.id.tv_camera_desc_tips).visibility = View.GONE

    var cameraDesc = ""
    //只有 清洁前清洁后 检查车 才显示描述
    if (source == "cleanBefore" || source == "cleanAfter" || source == "inspectCar") {
        findViewById<TextView>(R.id.tv_camera_desc_tips).visibility = View.VISIBLE
        // Labels in photoDescPaths take precedence and use the same index as photoPaths; the !!
        // throws if the lookup yields null.
        cameraDesc = if (photoDescPaths.isNotEmpty()) {
            photoDescPaths[index]!!
        } else {
            // Fallback labels: index 3 means interior for cleanBefore and dashboard otherwise,
            // while 0 or anything above 4 falls to the rear-seat label.
            when (index) {
                1 -> {
                    getStringRes(R.string.work_car_left_front)
                }
                2 -> {
                    getStringRes(R.string.work_car_right_behind)
                }
                3 -> {
                    if (source == "cleanBefore") {
                        getStringRes(R.string.work_car_inner)
                    } else {
                        getStringRes(R.string.work_car_dash_board)
                    }
                }
                4 -> {
                    getStringRes(R.string.work_car_water_cup)
                }
                else -> {
                    getStringRes(R.string.work_car_rear_seat)
                }
            }
        }
    }
    // For other sources cameraDesc stays empty, which clears any previous label.
    setTakePhotoStyle(cameraDesc)
}

/**
 * Returns the first index with no path, or -1 when the map is empty or every slot is filled. Keys
 * {1,2,3} with paths only for 1 and 3 give 2, and a missing key counts the same as a null path.
 */
fun CameraActivity.getUnSelectPhotoIndex(): Int {
    val photoNum = photoPaths.keys.size

    if (photoNum == 0) {
        return -1
    }
    //第一个key为0时从0开始查找，否则从1开始查找
    if (photoPaths.keys.first() == 0) {
        for (i in 0 until photoNum) {
            if (photoPaths[i] == null) {
                return i
            }
        }
    } else {
        for (i in 1..photoNum) {
            if (photoPaths[i] == null) {
                return i
            }

            if (i == photoNum) {
                return -1
            }
        }
    }
    return -1
}

fun CameraActivity.savePhotoForResult() {
    // No photo was taken, so the screen closes as cancelled.
    if (!isTakingPhoto) {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        return
    }
    val activity = this
    // The map is created once and reused on later calls.
    if (photoMap == null) {
        photoMap = SerializableMap()
    }
    photoMap!!.run {
        // Entries with null paths are passed through as well.
        map = photoPaths as Map<Int?, String?>
        val photoBundle =
            Bundle().apply {
                putString("photoSource", photoSource)
                putSerializable("photoMap", photoMap)
            }
        // The caller receives a bundle under "photoInfo" that holds the source and the path map.
        activity.setResultData("photoInfo" to photoBundle)
    }
}

/**
 * 设置拍照结果
 * */
fun CameraActivity.setResultPhoto() {
    //计算下一张未拍摄的photoIndex
    photoIndex = getUnSelectPhotoIndex()
    // -1 means no empty slot is left, so the collected photos are returned.
    if (photoIndex == -1) {
        savePhotoForResult()
    } else {
        setNextPhotoStyle(photoSource, photoIndex)
    }
}

/**
 * 保存图片动画
 * */
fun CameraActivity.showImgAnim() {
    /*
    缩小动画
     */
    val animatorSet = AnimatorSet()
    // Phase 1 lasts 500 ms and dips the scale to 0.7, then settles at 0.9.
    val scaleSmall = AnimatorSet()
    val scaleXSmall = ObjectAnimator.ofFloat(previewImage, "scaleX", 1f, 0.7f, 0.9f)
    val scaleYSmall = ObjectAnimator.ofFloat(previewImage, "scaleY", 1f, 0.7f, 0.9f)
    scaleSmall.duration = 500
    scaleSmall.playTogether(scaleXSmall, scaleYSmall)

    /*
    上移动画
     */
    val translationTopOne =
        ObjectAnimator.ofFloat(previewImage, "translationX", previewImage!!.translationX, 100f)
    // Phase 2 lasts 200 ms, moving the preview 100 right and 200 up while scaling 0.9 to 0.6; its
    // start values match where phase 1 ends.
    translationTopOne.interpolator = DecelerateInterpolator(2f)//添加之初开始反应快每接近结尾速度越慢-、、、--_

    val translationTopTwo =
        ObjectAnimator.ofFloat(previewImage, "translationY", previewImage!!.translationY, -200f)
    translationTopTwo.interpolator = DecelerateInterpolator(2f)

    val topScaleXOne = ObjectAnimator.ofFloat(previewImage, "scaleX", 0.9f, 0.6f)
    val topScaleYOne = ObjectAnimator.ofFloat(previewImage, "scaleY", 0.9f, 0.6f)

    val translationTop = AnimatorSet()
    translationTop.duration = 200
    translationTop.interpolator = AccelerateInterpolator()//没添加之前由慢到快、、、--_
    translationTop.playTogether(
        translationTopOne, translationTopTwo, topScaleXOne, topScaleYOne
    )

    /*
    移出动画
     */
    val translationBottomOne =
        ObjectAnimator.ofFloat(previewImage, "translationX", 100f, -900f)
    translationBottomOne.interpolator = DecelerateInterpolator(2f)//添加之初开始反应快每接近结尾速度越慢-、、、--_

    val translationBottomTwo =
        ObjectAnimator.ofFloat(previewImage, "translationY", -200f, -400f)
    translationBottomTwo.interpolator = DecelerateInterpolator(2f)

    val bottomScaleXOne = ObjectAnimator.ofFloat(previewImage, "scaleX", 0.6f, 0f)
    val bottomScaleYOne = ObjectAnimator.ofFloat(previewImage, "scaleY", 0.6f, 0f)

    // Phase 3 lasts 300 ms, moving from (100, -200) to (-900, -400) and scaling to 0 so the
    // preview leaves the screen.
    val translationBottom = AnimatorSet()
    translationBottom.duration = 300
    translationBottom.interpolator = AccelerateInterpolator()//没添加之前由慢到快、、、--_
    translationBottom.playTogether(
        translationBottomOne, translationBottomTwo, bottomScaleXOne, bottomScaleYOne
    )

    // The phases run one after another, about 1000 ms in total.
    animatorSet.playSequentially(
        scaleSmall, translationTop, translationBottom
    )
    animatorSet.addListener(object : CameraAnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
            // Android also calls onAnimationEnd after a cancel, so the cleanup and the advance to
            // the next slot still happen.
            findViewById<ConstraintLayout>(R.id.cl_camera_root_view).removeView(previewImage)
            previewImage = null
            // The bitmap is recycled only after the view holding it is detached.
            uploadBitmap?.recycle()
            uploadBitmap = null
            setResultPhoto()
        }
    })
    animatorSet.start()
}

/**
 * 获取图片后 生成一个预览图 显示在拍照图片上
 * */
fun CameraActivity.showPhotoImg() {
    //生成预览图
    previewImage = ImageView(this)
    previewImage?.run {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,//宽
            LinearLayout.LayoutParams.MATCH_PARENT//高
        )
        // Margins and padding are in raw pixels, and the white padding forms the frame around the
        // photo.
        params.setMargins(20, 20, 20, 20)
        layoutParams = params
        setPadding(20, 20, 20, 20)
        setBackgroundColor(Color.WHITE)
        scaleType = ImageView.ScaleType.FIT_XY
        // uploadBitmap must already be set; showImgAnim recycles it later.
        setImageBitmap(uploadBitmap)
        this@showPhotoImg.findViewById<ConstraintLayout>(R.id.cl_camera_root_view).addView(previewImage)
    }
}

/**
 * 设置拍照图片样式
 */
fun CameraActivity.setTakePhotoStyle(cameraDesc: String) {
    findViewById<AppCompatImageView>(R.id.iv_take_photo).run {
        // Re-enables the shutter for the next shot.
        this.isEnabled = true
    }
    findViewById<TextView>(R.id.tv_camera_desc).run {
        text = cameraDesc
    }
}

/**
 * 设置水印 时间 地址
 */
private fun CameraActivity.setTimeDesc() {
    //添加时间跟地址
    val dateTime = DateUtils.formatFullDateTime(System.currentTimeMillis())
    findViewById<TextView>(R.id.tv_desc).run {
        // The first line holds the current date-time and the second the stored address.
        text = "$dateTime \n ${AppPreferences.instance.address}"
    }
}
