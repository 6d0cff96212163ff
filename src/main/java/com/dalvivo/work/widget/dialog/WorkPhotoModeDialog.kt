/*
 * A bottom sheet offering two photo sources: taking a photo reports mode 0 through selectedMode,
 * and choosing the album reports mode 1.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import android.widget.TextView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseBottomSheetDialog
import com.dalvivo.work.R

class WorkPhotoModeDialog(
    context: Context,
    val selectedMode: (Int)->Unit,
) : BaseBottomSheetDialog(context, 0) {

    companion object {}

    override fun initListeners() {

        findViewById<AppCompatImageView>(R.id.iv_close)!!.setOnClickWithTrigger {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_take_photo)!!.setOnClickWithTrigger {
            // Unlike the album button, this handler does not dismiss, so the dialog stays open
            // after mode 0 is reported and closes only through the close icon or another dismiss
            // call.
            selectedMode(0)
        }

        findViewById<TextView>(R.id.tv_album)!!.setOnClickWithTrigger {
            selectedMode(1)
            dismiss()
        }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.work_dialog_photo_mode, null))
    }
}
