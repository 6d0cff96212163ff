/*
 * Bottom sheet for choosing a photo source. Each option reports an Int code to the selectedMode
 * callback: 0 for the take-photo row and 1 for the album row. The close icon only dismisses.
 */
package com.dalvivo.certification.widget.dialog

import android.content.Context
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.certification.R
import com.dalvivo.common.widget.base.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_photo_mode.*

class PhotoModeDialog(context: Context, val selectedMode: (Int) -> Unit) :
    BaseBottomSheetDialog(context, 0) {

    // Only the album choice dismisses after reporting its code; the take-photo choice reports 0
    // and leaves the sheet showing.
    override fun initListeners() {
        iv_close.setOnClickWithTrigger {
            dismiss()
        }
        tv_take_photo.setOnClickWithTrigger {
            selectedMode(0)
        }
        tv_album.setOnClickWithTrigger {
            selectedMode(1)
            dismiss()
        }
    }

    override fun inflateContent() {
        val contentView = layoutInflater.inflate(R.layout.dialog_photo_mode, null)
        setContentView(contentView)
    }

    companion object

    // Only an explicit true selects the take-photo label; false and the default null both select
    // the scan label.
    fun updateTakePhotoText(firstShow: Boolean? = null) {
        if (firstShow == true) {
            tv_take_photo.setText(R.string.verified_take_photo)
        } else {
            tv_take_photo.setText(R.string.verified_scan_photo)
        }
    }

}
