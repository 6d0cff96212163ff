/*
 * Base class for bottom-sheet dialogs. The subclass builds its content and wires its listeners
 * during construction. Every show() then makes the sheet container transparent, sizes it to its
 * content and opens it collapsed.
 */
package com.dalvivo.common.widget.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dalvivo.common.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 *desc   ：底部弹窗
 */
abstract class BaseBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    /**
     * Runs while the base class is being constructed, before subclass properties are assigned.
     * Overrides should therefore read those properties only inside callbacks, as the click
     * listeners in the subclasses do.
     */
    init {
        initDialog()
    }

    private fun initDialog() {
        // Content must be inflated before listeners are set, or the findViewById calls in
        // initListeners return null.
        inflateContent()
        initListeners()
    }

    override fun show() {
        super.show()
        // The sheet container exists only after super.show(). The cast throws if
        // design_bottom_sheet is not found.
        window?.let { window ->
            run {
                val bottomSheet =
                    window.decorView.findViewById(R.id.design_bottom_sheet) as View
                //外层透明背景
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                //避免打开对话框top值
                val layoutParams = bottomSheet.layoutParams
                // WRAP_CONTENT lets the sheet take its content's height instead of a preset size.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bottomSheet.layoutParams = layoutParams
                val behavior = BottomSheetBehavior.from(bottomSheet)
                //折叠
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    abstract fun initListeners()

    abstract fun inflateContent()

}
