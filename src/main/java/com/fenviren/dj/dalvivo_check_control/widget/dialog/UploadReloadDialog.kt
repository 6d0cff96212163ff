/*
 * Confirmation dialog with a go button and a cancel button. Each button runs its own callback and
 * then dismisses, so a tap triggers exactly one of them.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_upload_reload.*

class UploadReloadDialog(
    context: Context,
    val selected: () -> Unit,
    val canceled: () -> Unit
) : BaseDialog(context) {


    override fun getLayoutId(): Int = R.layout.dialog_upload_reload

    override fun initListeners() {
        // The callback runs before dismiss, so it is called while the dialog is still showing.
        btn_goto.setOnClickListener {
            selected()
            dismiss()
        }
        btn_cancel.setOnClickListener {
            canceled()
            dismiss()
        }
    }

    override fun setupWindow() {
        // Outside taps leave the dialog open, so neither callback fires that way.
        setCanceledOnTouchOutside(false)
    }

}
