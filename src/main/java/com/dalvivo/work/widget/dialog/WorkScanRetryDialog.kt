/*
 * Retry prompt for scanning, where only the scan button reports back through selected. Cancel just
 * dismisses without any callback, and touching outside does not dismiss the dialog.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.Button
import com.dalvivo.common.widget.base.BaseInitDialog
import com.dalvivo.work.R

/**
 * 扫码弹窗。
 */
class WorkScanRetryDialog(
        context: Context,
        val selected: () -> Unit) : BaseInitDialog(context) {

    override fun initListeners() {
        this.findViewById<Button>(R.id.btn_scan).setOnClickListener {
            selected.invoke()
            dismiss()
        }
        this.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_work_scan_retry, null))
        this.setCanceledOnTouchOutside(false)
    }
}
