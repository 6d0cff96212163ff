package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.fenviren.dj.dalvivo_check_control.R

abstract class BaseCenterDialog(context: Context) :
    Dialog(context, R.style.BaseDialogStyle),
    InitListenable {

    abstract val layoutId: Int

    open fun initWindow() {
        if (isFullScreen()) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Otherwise the style's size
            // and gravity stay.
            window?.setLayout(-1, -2)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.BaseDialogAnim)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A layoutId of 0 skips setContentView and leaves the content to the subclass.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        initWindow()
        initListener()
    }

}
