/*
 * Shows a dialog with scan and cancel buttons that cannot be closed by touching outside it; each
 * button runs its own callback and then dismisses the dialog.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.Button
import com.dalvivo.common.widget.base.BaseInitDialog
import com.dalvivo.work.R

// 监听时, 没有任务处理
class ListenNoTaskDialog(context: Context,
                         val selected: ()->Unit,
                         val canceled: ()->Unit
) : BaseInitDialog(context) {

    /**
     * Each handler calls its callback before dismiss, so the callback runs while the dialog is
     * still showing.
     */
    override fun initListeners() {
        findViewById<Button>(R.id.btn_scan).setOnClickListener {
            selected()
            dismiss()
        }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            canceled()
            dismiss()
        }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_listen_no_task, null))
        setCanceledOnTouchOutside(false)
    }
}
