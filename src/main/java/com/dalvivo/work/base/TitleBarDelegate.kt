/*
 * Abstract title bar helper for the standard title bar layout, with the same back and title
 * handling as the black variant plus an optional right-hand button. bindTitleBinding must run
 * before any other method, since each one reads the lateinit binding.
 */
package com.dalvivo.work.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.databinding.WorkTitleBarBinding

abstract class TitleBarDelegate<VB : ViewBinding> : BaseViewDelegate<VB>() {

    private lateinit var mTitleViewBinding: WorkTitleBarBinding

    open fun setBackClickListener(activity: AppCompatActivity, click: (v: View) -> Boolean) {
        mTitleViewBinding.apply {
            ivBack.setOnClickListener {
                val consume = click(it)
                // Returning false from the callback finishes the activity; true keeps it open.
                if (!consume) {
                    activity.finish()
                }
            }
        }
    }

    open fun bindTitleBinding(titleViewBinding: ViewBinding) {
        // Throws ClassCastException if the binding is not a WorkTitleBarBinding.
        mTitleViewBinding = titleViewBinding as WorkTitleBarBinding
    }

    open fun setTitle(text: Any) {
        mTitleViewBinding.apply {
            // String sets the text directly, Int resolves a string resource; anything else is
            // ignored.
            when (text) {
                is String -> tvTitle.text = text
                is Int -> tvTitle.setText(text)
            }
        }
    }

    open fun showRightButton(text: Any, isEnable: Boolean, function: ((v: View) -> Unit)?) {
        mTitleViewBinding.apply {
            btnRightDone.apply {
                // isEnable only controls visibility, not whether the button is enabled.
                setVisible(isEnable)
                when (text) {
                    is String -> setText(text)
                    is Int -> setText(text)
                }
                // A listener is installed even when function is null, so a tap then does nothing.
                setOnClickListener {
                    function?.invoke(it)
                }
            }
        }
    }
}
