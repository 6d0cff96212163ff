/*
 * Runs the before-cleaning and after-cleaning photo screens. Each function takes the fragment and
 * works on its photos map, which links a slot number to a photo value, and on its views. Whether
 * cleanType is null picks the visible layout group and the views that slots 3 and 4 point to, so
 * all of these functions make the same choice. showClean*Photo fills slots from server data.
 * showDefault*Photos only touches slots whose value is null, so photos that are already loaded
 * stay in place. startBefore/AfterTakePhoto pass a copy of the map to CameraActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadDefaultPhoto
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanAfterPhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanBeforePhotoBean

/**
 * Describe:清洁相关的扩展函数
 */

fun updateBeforePhotoUI(fragment: CleanBeforeFragment) {
    // Only one of the two groups is visible at a time. With a cleanType the seat and console
    // layout shows; without one the outside and hub layout shows. The functions below use the same
    // test to pick their views.
    if (fragment.cleanType != null) {
        fragment.requireView().findViewById<Group>(R.id.group_clean).visibility = View.VISIBLE
        fragment.requireView().findViewById<Group>(R.id.group_clean_no_ter).visibility = View.GONE
    } else {
        fragment.requireView().findViewById<Group>(R.id.group_clean).visibility = View.GONE
        fragment.requireView().findViewById<Group>(R.id.group_clean_no_ter).visibility = View.VISIBLE
    }
}

/**
 * This is the same switch as updateBeforePhotoUI, applied to the after-cleaning groups.
 */
fun updateAfterPhotoUI(fragment: CleanAfterFragment) {
    if (fragment.cleanType != null) {
        fragment.requireView().findViewById<Group>(R.id.group_clean_after).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<Group>(R.id.group_clean_no_ter_after).visibility =
            View.GONE
    } else {
        fragment.requireView().findViewById<Group>(R.id.group_clean_after).visibility =
            View.GONE
        fragment.requireView().findViewById<Group>(R.id.group_clean_no_ter_after).visibility =
            View.VISIBLE
    }
}

/**
 * 清洁前显示默认的图标
 */
fun showDefaultBeforePhotos(fragment: CleanBeforeFragment) {
    // Only keys already in photos are visited. A slot missing from the map gets no placeholder,
    // and a slot that holds a value keeps what it shows.
    for (key in fragment.photos.keys) {
        if (fragment.photos[key] != null) {
            continue
        }
        // Slot mapping: 1 is left, 2 is right, 3 and 4 depend on cleanType, and 6 is the center
        // console. The else branch catches 5 and any other key, so a key of 7 would also set the
        // rear-seat view.
        when (key) {
            1 -> fragment.requireView().findViewById<ImageView>(R.id.iv_left_before)
                .loadDefaultPhoto(fragment)
            2 -> fragment.requireView().findViewById<ImageView>(R.id.iv_right_before)
                .loadDefaultPhoto(fragment)
            3 -> {
                if (fragment.cleanType != null) {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_dash_board)
                        .loadDefaultPhoto(fragment)
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_car_out_side)
                        .loadDefaultPhoto(fragment)
                }
            }
            4 -> {
                if (fragment.cleanType != null) {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_water_cup)
                        .loadDefaultPhoto(fragment)
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_car_hub)
                        .loadDefaultPhoto(fragment)
                }
            }
            6 -> fragment.requireView().findViewById<ImageView>(R.id.iv_center_console)
                .loadDefaultPhoto(fragment)
            else -> fragment.requireView().findViewById<ImageView>(R.id.iv_car_rear_seat)
                .loadDefaultPhoto(fragment)
        }
    }
}

/**
 * 显示清洁前照片
 */
fun showCleanBeforePhoto(
    fragment: CleanBeforeFragment,
    data: CleanBeforePhotoBean
) {
    // Each server field is used only when it is non-null. The view prefers the matching
    // localPhotos entry, so a photo taken on the device is shown over the server one. For example,
    // if localPhotos[3] is set and beforeCleanDriverSeat holds a URL, the local photo is shown.
    if (fragment.cleanType != null) {
        data.beforeCleanDriverSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_dash_board)
                .loadPhoto(fragment.localPhotos[3]?.toString() ?: data.beforeCleanDriverSeat, fragment)
            // photos keeps the server value even when the local photo is the one shown. A later
            // startBeforeTakePhoto therefore sends the server value for this slot to the camera.
            fragment.photos[3] = data.beforeCleanDriverSeat
        }
        data.beforeCleanFrontSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_water_cup)
                .loadPhoto(fragment.localPhotos[4]?.toString() ?: data.beforeCleanFrontSeat, fragment)
            fragment.photos[4] = data.beforeCleanFrontSeat
        }
        data.beforeCleanCarRearSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_car_rear_seat)
                .loadPhoto(fragment.localPhotos[5]?.toString() ?: data.beforeCleanCarRearSeat, fragment)
            fragment.photos[5] = data.beforeCleanCarRearSeat
        }
        data.beforeCarSticker?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_center_console)
                .loadPhoto(fragment.localPhotos[6]?.toString() ?: data.beforeCarSticker, fragment)
            fragment.photos[6] = data.beforeCarSticker
        }
    } else {
        // Without a cleanType only slots 3 and 4 are filled here, into the outside and hub views.
        // Rear seat and sticker data are ignored, so slots 5 and 6 keep whatever they held.
        data.beforeCleanDriverSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_car_out_side)
                .loadPhoto(fragment.localPhotos[3]?.toString() ?: data.beforeCleanDriverSeat, fragment)
            fragment.photos[3] = data.beforeCleanDriverSeat
        }
        data.beforeCleanFrontSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_car_hub)
                .loadPhoto(fragment.localPhotos[4]?.toString() ?: data.beforeCleanFrontSeat, fragment)
            fragment.photos[4] = data.beforeCleanFrontSeat
        }
    }
    // Slots 1 and 2 are filled the same way in both layouts.
    data.beforeCleanLeftfront?.let {
        fragment.requireView().findViewById<ImageView>(R.id.iv_left_before)
            .loadPhoto(fragment.localPhotos[1]?.toString() ?: data.beforeCleanLeftfront, fragment)
        fragment.photos[1] = data.beforeCleanLeftfront
    }
    data.beforeCleanRightBehind?.let {
        fragment.requireView().findViewById<ImageView>(R.id.iv_right_before)
            .loadPhoto(fragment.localPhotos[2]?.toString() ?: data.beforeCleanRightBehind, fragment)
        fragment.photos[2] = data.beforeCleanRightBehind
    }
}

/**
 * 开始清洁前拍照
 */
fun startBeforeTakePhoto(fragment: CleanBeforeFragment, type: Int) {
    // CameraActivity reads these bundle keys: photoMap, photoIndex (the slot to shoot, for example
    // 3) and photoSource, which marks this as the before run.
    val photoMap = SerializableMap()
    // The camera gets a copy that still holds the earlier photo, so a run that brings no new one
    // back (cancelled or closed) leaves the slot and the shown photo as they are.
    photoMap.map = HashMap(fragment.photos)
    val bundle = Bundle()
    bundle.putSerializable("photoMap", photoMap)
    bundle.putInt("photoIndex", type)
    bundle.putString("photoSource", "cleanBefore")
    // isTerminalId is put only when cleanType is null. Otherwise the key is left out rather than
    // set to false.
    if (fragment.cleanType == null) {
        bundle.putBoolean("isTerminalId", true)
    }
    // requireContext throws if the fragment is not attached, so this must run while the fragment
    // is on screen.
    val intent = Intent(fragment.requireContext(), CameraActivity::class.java)
    intent.putExtra("photoInfo", bundle)
    // This is started from the activity, so the result goes to the activity's onActivityResult
    // with request code 18 for both before and after. photoSource tells them apart. If activity is
    // null, nothing opens.
    fragment.activity?.startActivityForResult(intent, 18)
}

/**
 * 清洁后显示默认的图标
 */
fun showDefaultAfterPhotos(fragment: CleanAfterFragment) {
    // This mirrors showDefaultBeforePhotos with the after views, and it has the same else branch
    // for slot 5 and any unlisted key.
    for (key in fragment.photos.keys) {
        if (fragment.photos[key] != null) {
            continue
        }
        when (key) {
            1 -> fragment.requireView().findViewById<ImageView>(R.id.iv_left_after)
                .loadDefaultPhoto(fragment)
            2 -> fragment.requireView().findViewById<ImageView>(R.id.iv_right_after)
                .loadDefaultPhoto(fragment)
            3 -> {
                if (fragment.cleanType != null) {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_dash_board_after)
                        .loadDefaultPhoto(fragment)
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_car_out_side_after)
                        .loadDefaultPhoto(fragment)
                }
            }
            4 -> {
                if (fragment.cleanType != null) {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_water_cup_after)
                        .loadDefaultPhoto(fragment)
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_car_hub_after)
                        .loadDefaultPhoto(fragment)
                }
            }
            6 -> fragment.requireView().findViewById<ImageView>(R.id.iv_center_console_after)
                .loadDefaultPhoto(fragment)
            else -> fragment.requireView().findViewById<ImageView>(R.id.iv_car_rear_seat_after)
                .loadDefaultPhoto(fragment)
        }
    }
}

/**
 * 开始清洁后拍照
 */
fun startAfterTakePhoto(fragment: CleanAfterFragment, type: Int) {
    val photoMap = SerializableMap()
    // A copy, as in startBeforeTakePhoto.
    photoMap.map = HashMap(fragment.photos)
    val bundle = Bundle()
    bundle.putSerializable("photoMap", photoMap)
    bundle.putInt("photoIndex", type)
    bundle.putString("photoSource", "cleanAfter")
    // This follows the same rule as the before run: the flag is present only when there is no
    // cleanType.
    if (fragment.cleanType == null) {
        bundle.putBoolean("isTerminalId", true)
    }
    val intent = Intent(fragment.requireContext(), CameraActivity::class.java)
    intent.putExtra("photoInfo", bundle)
    // The request code is again 18, and photoSource cleanAfter is what separates this result from
    // the before run.
    fragment.activity?.startActivityForResult(intent, 18)
}


/**
 * 显示清洁后照片
 */
fun showCleanAfterPhoto(
    fragment: CleanAfterFragment,
    data: CleanAfterPhotoBean
) {
    // This works like showCleanBeforePhoto, except that the device-side override comes from
    // uploadedPhotos instead of localPhotos. When uploadedPhotos has no entry for a slot, the
    // server value is loaded.
    if (fragment.cleanType != null) {
        data.afterCleanDriverSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_dash_board_after)
                .loadPhoto(fragment.uploadedPhotos[3]?.toString() ?: data.afterCleanDriverSeat, fragment)
            // As on the before screen, photos gets the server value no matter which image the view
            // shows.
            fragment.photos[3] = data.afterCleanDriverSeat
        }
        data.afterCleanFrontSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_water_cup_after)
                .loadPhoto(fragment.uploadedPhotos[4]?.toString() ?: data.afterCleanFrontSeat, fragment)
            fragment.photos[4] = data.afterCleanFrontSeat
        }
        data.afterCleanCarRearSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_car_rear_seat_after)
                .loadPhoto(fragment.uploadedPhotos[5]?.toString() ?: data.afterCleanCarRearSeat, fragment)
            fragment.photos[5] = data.afterCleanCarRearSeat
        }
        data.afterCarSticker?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_center_console_after)
                .loadPhoto(fragment.uploadedPhotos[6]?.toString() ?: data.afterCarSticker, fragment)
            fragment.photos[6] = data.afterCarSticker
        }
    } else {
        // Without a cleanType only slots 3 and 4 are filled, into the outside and hub after views.
        // Rear seat and sticker fields are not read here.
        data.afterCleanDriverSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_car_out_side_after)
                .loadPhoto(fragment.uploadedPhotos[3]?.toString() ?: data.afterCleanDriverSeat, fragment)
            fragment.photos[3] = data.afterCleanDriverSeat
        }
        data.afterCleanFrontSeat?.let {
            fragment.requireView().findViewById<ImageView>(R.id.iv_car_hub_after)
                .loadPhoto(fragment.uploadedPhotos[4]?.toString() ?: data.afterCleanFrontSeat, fragment)
            fragment.photos[4] = data.afterCleanFrontSeat
        }
    }
    // Slots 1 and 2 are filled in both layouts. If a field is null, that slot's value and view are
    // left as they were.
    data.afterCleanLeftfront?.let {
        fragment.requireView().findViewById<ImageView>(R.id.iv_left_after)
            .loadPhoto(fragment.uploadedPhotos[1]?.toString() ?: data.afterCleanLeftfront, fragment)
        fragment.photos[1] = data.afterCleanLeftfront
    }
    data.afterCleanRightBehind?.let {
        fragment.requireView().findViewById<ImageView>(R.id.iv_right_after)
            .loadPhoto(fragment.uploadedPhotos[2]?.toString() ?: data.afterCleanRightBehind, fragment)
        fragment.photos[2] = data.afterCleanRightBehind
    }
}
