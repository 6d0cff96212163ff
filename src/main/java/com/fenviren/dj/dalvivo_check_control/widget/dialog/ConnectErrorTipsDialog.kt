/*
 * Shows a connection error dialog whose buttons report the user's choice through tapSure: cancel
 * passes false, and either confirm button passes true. showSingleButton hides the paired buttons
 * and shows the lone confirm one, and none of the buttons dismiss the dialog themselves.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog

class ConnectErrorTipsDialog(
        context: Context,
        val tapSure: (Boolean) -> Unit
) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_connect_error_tips
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_cancel).clickWithTrigger {
            tapSure.invoke(false)
        }
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            tapSure.invoke(true)
        }
        findViewById<Button>(R.id.btn_sure_single).clickWithTrigger {
            tapSure.invoke(true)
        }
    }

    fun showSingleButton(){
        findViewById<Button>(R.id.btn_sure_single).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_sure).visibility = View.GONE
        findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
    }

    /**
     * Dismissing the dialog triggers no callback, so tapSure fires only from a button tap.
     */
    override fun onDismiss() {

    }

}
