/*
 * Offers two photo sources in a bottom sheet and reports the choice through `selectedMode`.
 * Choosing the album reports the choice and closes the sheet. Choosing the camera only reports,
 * leaving the caller to dismiss. `updateTakePhotoText` switches the label of the camera option.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

class PhotoModeDialog(context: Context, val selectedMode: (selectedMode: Int) -> Unit) : BaseBottomSheetDialog(context, 0) {

    override fun initContentView() {
        setContentView(layoutInflater.inflate(R.layout.cartask_dialog_photo_mode, null))
    }

    companion object {
    }

    override fun getLayoutId(): Int {
        return R.layout.cartask_dialog_photo_mode
    }

    // Mode 0: take photo, mode 1: pick from album
    override fun initListeners() {
        findViewById<AppCompatImageView>(R.id.iv_close).clickWithTrigger {
            this@PhotoModeDialog.dismiss()
        }

        // The sheet is not dismissed here, so it stays open unless the callback closes it.
        findViewById<TextView>(R.id.tv_take_photo).clickWithTrigger {
            selectedMode(0)
        }

        findViewById<TextView>(R.id.tv_album).clickWithTrigger {
            selectedMode(1)
            this@PhotoModeDialog.dismiss()
        }
    }

    /**
     * Both null and false select the scan text; only true selects the take-photo text.
     */
    fun updateTakePhotoText(isTrunkCabin: Boolean? = null) {
        if (isTrunkCabin == true) {
            findViewById<TextView>(R.id.tv_take_photo).setText(R.string.cartask_take_photo)
        } else {
            findViewById<TextView>(R.id.tv_take_photo).setText(R.string.cartask_scan_photo)
        }
    }
}
