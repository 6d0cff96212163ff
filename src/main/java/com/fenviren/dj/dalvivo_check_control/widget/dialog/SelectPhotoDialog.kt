/*
 * Shows a bottom sheet that asks whether to take a photo with the camera, pick one from the album,
 * or cancel, and reports the choice through callback as one of three integer codes. Each button
 * calls callback first and then dismisses the dialog.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.cartask_dialog_select_photo.*

class SelectPhotoDialog(
        context: Context,
        val callback: (Int) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    // The three codes callback can receive, one per button.
    companion object {
        const val TAKE_PHOTO_CAMERA = 101
        const val TAKE_PHOTO_ALBUM = 102
        const val TAKE_PHOTO_CANCEL = 103
    }

    override fun getLayoutId(): Int = R.layout.cartask_dialog_select_photo

    override fun initView() {
        // Back presses and outside touches are disabled, so the dialog only closes after a code
        // has been passed to callback.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        tv_cancel.clickWithTrigger {
            callback(TAKE_PHOTO_CANCEL)
            dismiss()
        }
        tv_take_photo.clickWithTrigger {
            callback(TAKE_PHOTO_CAMERA)
            dismiss()
        }
        tv_album.clickWithTrigger {
            callback(TAKE_PHOTO_ALBUM)
            dismiss()
        }
    }

}
