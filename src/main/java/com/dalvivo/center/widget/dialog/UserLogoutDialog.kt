/*
 * Modal logout dialog: touches outside it do not cancel it, and its one wired button only
 * dismisses it.
 */
package com.dalvivo.center.widget.dialog

import android.content.Context
import android.widget.Button
import com.dalvivo.center.R
import com.dalvivo.common.widget.base.BaseDialog

class UserLogoutDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_user_logout

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_select).setOnClickListener {
            dismiss()
        }
    }
}
