/*
 * Runs the camera screen's capture flow as extension functions on CameraActivity, which share its
 * fields photoPaths, photoIndex, thumbnailView and bitmap. After a shot, showPhotoImg adds a
 * thumbnail of bitmap to the root layout, and showImgAnim animates it away. When that animation
 * ends, setResultPhoto looks for the next photo slot that has no picture. If it finds one,
 * setNextPhotoStyle updates the label and turns the shutter back on; if none are left, the paths
 * go into a result bundle.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.camera.view

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.dalvivo.ble.util.TimeFormatter
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.askPermissions
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithBundles
import com.fenviren.dj.dalvivo_check_control.common.extra.showCommonToast
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.cartask_activity_camera.*

private fun CameraActivity.setDescWithTime() {
    // The overlay text is the timestamp on one line and the stored address on the next, refreshed
    // each time a slot is prepared.
    val currentTime = TimeFormatter.formatTime(System.currentTimeMillis())
    tv_desc.text = currentTime + " \n " + AppPreferences2.currentAddress()
}

fun CameraActivity.initPermission() {
    val permissionArray = arrayOf(Manifest.permission.CAMERA)
    // Nothing extra happens on grant. On denial the settings page opens, and its callback checks
    // again, so the activity closes only if the camera permission is still missing.
    askPermissions(permissionArray, {}) {
        openSetting {
            if (!AndPermission.hasPermissions(this, permissionArray)) {
                showCommonToast("拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！")
                finish()
            }
        }
    }
}

fun CameraActivity.hideVirtualKey() {
    // From API 19 the sticky immersive flags are used; older versions get low profile with hidden
    // navigation instead.
    val uiOptions = if (Build.VERSION.SDK_INT >= 19) {
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    } else {
        (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }
    window.decorView.systemUiVisibility = uiOptions
}

//获取未拍摄的照片序号
fun CameraActivity.getUnSelectPhotoIndex(): Int {
    // Scans from the start number up to the key count and returns the first slot whose path is
    // absent or null. Example: keys 1..4 with only slot 3 null and start 1 gives 3. It gives 0
    // when every slot is filled, photoPaths is null or the start is past the count.
    photoPaths?.let {
        val nubOfPic = it.keys.size
        // Only checkPhoto resumes from initialIndex; every other source rescans from slot 1.
        var nextNum = if (photoSource == "checkPhoto") {
            initialIndex
        } else {
            1
        }
        if (nextNum <= nubOfPic) {
            for (index in nextNum..nubOfPic) {
                val path = it[index]
                if (path == null) {
                    return index
                } else {
                    if (index == nubOfPic) {
                        return 0
                    }
                }
            }
        }
    }
    return 0
}

fun CameraActivity.setResultPhoto() {
    // Zero means every slot is filled, so the result is returned; any other value sets up the
    // screen for that slot.
    photoIndex = getUnSelectPhotoIndex()
    if (photoIndex == 0) {
        savePhotoForResult()
    } else {
        setNextPhotoStyle(photoSource, photoIndex, photoDesc)
    }
}

//保存拍照的照片们
fun CameraActivity.savePhotoForResult() {
    // An existing photoMap is reused; a null photoPaths leaves the map it already held unchanged.
    if (photoMap == null) {
        photoMap = SerializableMap()
    }
    photoPaths?.let {
        photoMap!!.map = it
    }
    val bundle = Bundle()
    bundle.putString("photoSource", photoSource)
    bundle.putSerializable("photoMap", photoMap)
    // The source is sent back beside the map so the caller can tell which photo set it received.
    setResultWithBundles(Pair("photoInfo", bundle))
}

//设置描述及拍照按钮状态
fun CameraActivity.setNextPhotoStyle(
    type: String?, picNum: Int, descArray: List<String>?
) {
    setDescWithTime()
    // Here picNum is 1-based, so descArray must hold at least picNum entries or the lookup throws.
    if (type == "sendCarConditionPhoto" && descArray != null && descArray.isNotEmpty()) {
        setTakePhotoStyle(descArray[picNum - 1])
        return
    } else {
        tv_camera_desc_tips.isVisible = false
        val cameraDesc = when (type) {
            "dmsCheck" -> {
                when (picNum) {
                    4 -> {
                        tv_camera_desc_tips.isVisible = true
                        "DMS设备"
                    }
                    else -> ""
                }
            }

            "cleanBefore", "cleanAfter",
            "cleanReserve", "oilStation",
            "disinfectionPhoto" -> {

                // The oil station shows its own tip from descArray at picNum - 1 and hides the
                // positional label and its tip.
                if (type == "oilStation") {
                    tv_oil_photo_tips.isVisible = true
                    descArray?.let { tv_oil_photo_tips.text = it[picNum - 1] }
                    tv_camera_desc_tips.isVisible = false
                    tv_camera_desc.isVisible = false
                } else {
                    tv_oil_photo_tips.isVisible = false
                    tv_camera_desc_tips.isVisible = true
                    tv_camera_desc.isVisible = true
                }

                // Slots 1 and 2 get the same labels for all five types, and slots 3 and 4 depend
                // on the type and isTerminalId. From slot 5 on, cleanReserve has one label, slot 5
                // another, and later slots a third.
                when (picNum) {
                    1 -> "左前方"
                    2 -> "右后方"
                    3 -> when (type) {
                        "cleanReserve" -> "前排"
                        "disinfectionPhoto" -> "车内"
                        else -> if (isTerminalId) "车侧" else "主驾"
                    }
                    4 -> when (type) {
                        "cleanReserve" -> "后排"
                        else -> if (isTerminalId) "车毂" else "副驾"
                    }
                    else -> when {
                        type == "cleanReserve" -> "中控台"
                        picNum == 5 -> "后排座椅"
                        else -> "中控台&变速杆"
                    }
                }
            }

            else -> ""
        }
        setTakePhotoStyle(cameraDesc)
    }
}

fun CameraActivity.setTakePhotoStyle(cameraDesc: String) {
    // Turning the shutter back on here allows the next capture only after the label is set.
    iv_camera_take_photo.isEnabled = true
    tv_camera_desc.text = cameraDesc
}

//拍照后缩略图先缩放再飞出的动画
fun CameraActivity.showImgAnim() {
    // Needs thumbnailView to be set by showPhotoImg first, because the !! reads below throw on
    // null.
    val finalSet = AnimatorSet()

    // Phase one, 500 ms: the thumbnail shrinks to 0.7 and settles back to 0.9.
    val scaleXOUT = ObjectAnimator.ofFloat(thumbnailView, "scaleX", 1.0f, 0.7f, 0.9f)
    val scaleYOUT = ObjectAnimator.ofFloat(thumbnailView, "scaleY", 1.0f, 0.7f, 0.9f)
    val setOUT = AnimatorSet()
    setOUT.duration = 500
    setOUT.playTogether(scaleXOUT, scaleYOUT)

    // Phase two, 200 ms: the thumbnail moves from its current offset to (100, -200) and shrinks
    // from 0.9 to 0.6, which is where phase one left the scale.
    val translationXIN = ObjectAnimator.ofFloat(thumbnailView, "translationX", thumbnailView!!.translationX, 100f)
    translationXIN.interpolator = DecelerateInterpolator(2f)
    val translationYIN = ObjectAnimator.ofFloat(thumbnailView, "translationY", thumbnailView!!.translationY, -200f)
    translationYIN.interpolator =  DecelerateInterpolator(2f)
    val scaleXIN = ObjectAnimator.ofFloat(thumbnailView, "scaleX", 0.9f, 0.6f)
    val scaleYIN = ObjectAnimator.ofFloat(thumbnailView, "scaleY", 0.9f, 0.6f)
    val setIN = AnimatorSet()
    setIN.duration = 200
    setIN.interpolator = AccelerateInterpolator()
    setIN.playTogether(translationXIN, translationYIN, scaleXIN, scaleYIN)

    // Phase three, 300 ms: the thumbnail flies from (100, -200) to (-900, -400) and scales to 0,
    // so the three phases take 1000 ms in all.
    val translationX = ObjectAnimator.ofFloat(thumbnailView, "translationX", 100f, -900f)
    translationXIN.interpolator =  DecelerateInterpolator(2f)
    val translationY = ObjectAnimator.ofFloat(thumbnailView, "translationY", -200f, -400f)
    translationYIN.interpolator = DecelerateInterpolator(2f)
    val scaleX = ObjectAnimator.ofFloat(thumbnailView, "scaleX", 0.6f, 0.0f)
    val scaleY = ObjectAnimator.ofFloat(thumbnailView, "scaleY", 0.6f, 0.0f)
    val setBack = AnimatorSet()
    setBack.duration = 300
    setBack.interpolator =  AccelerateInterpolator()
    setBack.playTogether(translationX, translationY, scaleX, scaleY)

    finalSet.playSequentially(setOUT, setIN, setBack)
    finalSet.addListener(object : CameraAnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
            // Cleanup runs before setResultPhoto, so the thumbnail is gone and the bitmap released
            // before the next slot or the result is handled.
            cl_camera_root_view.removeView(thumbnailView)
            thumbnailView = null

            bitmap?.recycle()
            bitmap = null
            setResultPhoto()
        }
    })
    finalSet.start()
}

fun CameraActivity.showPhotoImg() {
    thumbnailView = ImageView(this@showPhotoImg)
    if (thumbnailView != null) {
        // Full-size params with 20 px margins and padding give the thumbnail a white frame, and
        // FIT_XY stretches the bitmap to fill it.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(20, 20, 20, 20)

        thumbnailView!!.layoutParams = layoutParams
        thumbnailView!!.setPadding(20, 20, 20, 20)
        thumbnailView!!.setBackgroundColor(Color.WHITE)
        thumbnailView!!.scaleType = ImageView.ScaleType.FIT_XY
        thumbnailView!!.setImageBitmap(bitmap)

        // The view stays in the root layout until showImgAnim removes it when its animation ends.
        cl_camera_root_view.addView(thumbnailView)
    }
}
