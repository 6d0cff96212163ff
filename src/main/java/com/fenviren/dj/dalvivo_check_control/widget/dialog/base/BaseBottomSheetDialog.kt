package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet base of the car-task dialogs. The content view is set when the dialog is first
 * shown (onCreate), then the hooks run in the order below, so setters that fill the views must be
 * called after show().
 */
abstract class BaseBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData()
        initView()
        initViews()
        initContentView()
        initListener()
        initListeners()
        bindListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onRelease()
    }

    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    // Hooks a subclass may override.
    open fun initData() {}
    open fun initView() {}
    open fun initViews() {}
    open fun initContentView() {}
    open fun initListener() {}
    open fun initListeners() {}
    open fun bindListeners() {}
    open fun onRelease() {}
    open fun onEmptyHook() {}
}
