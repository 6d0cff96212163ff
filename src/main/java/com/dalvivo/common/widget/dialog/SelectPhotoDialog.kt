/*
 * Bottom-sheet dialog with three options. Each option sends a fixed code to callback and then
 * closes the dialog: 101 for tv_take_photo, 102 for tv_album and 103 for tv_cancel. The callback
 * is invoked before dismiss(), so it runs while the dialog is still showing.
 */
package com.dalvivo.common.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.R
import com.dalvivo.common.widget.base.BaseBottomSheetDialog

class SelectPhotoDialog(context: Context, val callback: (Int) -> Unit) : BaseBottomSheetDialog(context, 0) {

    companion object {}

    /**
     * Runs during base-class construction, before initListeners looks up these views.
     */
    override fun inflateContent() {
        val content = layoutInflater.inflate(R.layout.dialog_select_photo, null)
        setContentView(content)
    }

    override fun initListeners() {
        findViewById<AppCompatTextView>(R.id.tv_cancel)!!.setOnClickWithTrigger {
            // Cancel also reports a code, 103, so the caller learns of every way the dialog closes
            // through these options.
            callback.invoke(103)
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tv_take_photo)!!.setOnClickWithTrigger {
            callback.invoke(101)
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tv_album)!!.setOnClickWithTrigger {
            callback.invoke(102)
            dismiss()
        }
    }
}
