package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.fenviren.dj.dalvivo_check_control.R

abstract class BaseDialog(context: Context) : Dialog(context, R.style.TipsDialogStyle) {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initData and initView, so both can look up views.
        setContentView(getLayoutId())
        initData()
        initView()
    }

    abstract fun initData()

    abstract fun initView()

}
