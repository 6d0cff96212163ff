/*
 * Shows a loading popup whose layout is inflated while the object is being built, so setTips can
 * change its text any time after creation.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R

/**
 * loadingDialog
 */
class LoadingDialog(context: Context) : Dialog(context,R.style.LoadingDialogStyle) {

    init {
        initView()
    }

    private fun initView() {
        val view: View = layoutInflater.inflate(R.layout.dialog_loading, null);
        setContentView(view);
        setCanceledOnTouchOutside(false)
        // The popup stays open on outside touches but can still be cancelled.
        setCancelable(true);
    }

    fun setTips(tips: String) {
        findViewById<TextView>(R.id.tv_loading_tips).text = tips
    }
}
