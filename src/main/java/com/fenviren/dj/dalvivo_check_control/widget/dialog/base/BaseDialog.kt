package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.fenviren.dj.dalvivo_check_control.R

abstract class BaseDialog(context: Context) : Dialog(context, R.style.TipsDialogStyle) {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before the hooks below, so all of them can look up views.
        setContentView(getLayoutId())
        setupWindow()
        initAdapter()
        initData()
        initView()
        initViews()
        initContentView()
        onAttached()
        initListener()
        initListeners()
        bindListeners()
    }

    override fun dismiss() {
        super.dismiss()
        onDismiss()
    }

    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    // Hooks a subclass may override; each runs once, in onCreate, in the order above.
    open fun setupWindow() {}
    open fun initAdapter() {}
    open fun initData() {}
    open fun initView() {}
    open fun initViews() {}
    open fun initContentView() {}
    open fun onAttached() {}
    open fun initListener() {}
    open fun initListeners() {}
    open fun bindListeners() {}
    open fun onDismiss() {}

}
