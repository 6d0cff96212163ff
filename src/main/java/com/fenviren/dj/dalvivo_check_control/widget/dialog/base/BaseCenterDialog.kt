/*
 * A dialog base that, on creation, sets the subclass layout when its id is nonzero, then runs
 * window, view and listener setup in that order. When isFullScreen is true, the window spans the
 * full width and opens from the bottom.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.fenviren.dj.dalvivo_check_control.R

abstract class BaseCenterDialog(context: Context) :
    Dialog(context, R.style.BaseDialogStyle),
    InitListenable {

    abstract fun getLayoutId(): Int

    open fun initView() {}

    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    open fun initWindow() {
        if (isFullScreen()) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            window?.setLayout(-1, -2)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.BaseDialogAnim)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        initWindow()
        initView()
        initListener()
    }

}
