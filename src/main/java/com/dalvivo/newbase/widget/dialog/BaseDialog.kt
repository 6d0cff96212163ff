/*
 * Dialog base whose onCreate sets the subclass layout, applies the window style, and then calls
 * initListener. Because of this order, listeners attach only after the content view exists.
 */
package com.dalvivo.newbase.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.annotation.LayoutRes
import com.dalvivo.newbase.R

abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle),
    DialogActions {

    @LayoutRes
    abstract fun getLayoutId(): Int

    // Bottom sheets span the full width and slide in from the bottom
    open fun applyWindowStyle() {
        // Only bottom sheets are restyled, and isBottomSheet defaults to false in DialogActions.
        if (isBottomSheet()) {
            window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.BaseDialogAnim)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 skips setContentView, so no layout is inflated here.
        if (getLayoutId() != 0) setContentView(getLayoutId())
        applyWindowStyle()
        initListener()
    }
}
