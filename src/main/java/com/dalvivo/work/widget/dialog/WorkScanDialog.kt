/*
 * Scan prompt dialog with two buttons: scan runs the scan callback and cancel runs cancelScan, and
 * each then dismisses. Touching outside does not dismiss it, so the buttons decide the outcome.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.Button
import com.dalvivo.common.widget.base.BaseInitDialog
import com.dalvivo.work.R

/**
 * 扫码弹窗。
 */
class WorkScanDialog(
        context: Context,
        val scan: () -> Unit,
        val cancelScan: () -> Unit) : BaseInitDialog(context) {

    override fun initListeners() {
        this.findViewById<Button>(R.id.btn_scan).setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            scan.invoke()
            dismiss()
        }
        this.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            cancelScan.invoke()
            dismiss()
        }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_work_scan, null))
        this.setCanceledOnTouchOutside(false)
    }
}
