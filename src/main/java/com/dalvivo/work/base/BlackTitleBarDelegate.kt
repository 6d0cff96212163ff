/*
 * Title bar helper for screens using the black title bar layout. bindTitleBinding must be called
 * first, because the other methods read the lateinit binding and would throw before it is set.
 */
package com.dalvivo.work.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.work.databinding.WorkBlackTitleBarBinding

open class BlackTitleBarDelegate<VB : ViewBinding> : BaseViewDelegate<VB>() {

    private lateinit var mTitleViewBinding: WorkBlackTitleBarBinding

    open fun setBackClickListener(activity: AppCompatActivity, click: (v: View) -> Boolean) {
        mTitleViewBinding.apply {
            ivBack.setOnClickListener {
                // The callback returns true when it has handled the tap; false lets the back
                // button close the activity.
                val consume = click(it)
                if (!consume) {
                    activity.finish()
                }
            }
        }
    }

    open fun bindTitleBinding(titleViewBinding: ViewBinding) {
        // Passing any other binding type throws ClassCastException here.
        mTitleViewBinding = titleViewBinding as WorkBlackTitleBarBinding
    }

    open fun setTitle(text: Any) {
        mTitleViewBinding.apply {
            // A String is shown as is and an Int is used as a string resource id; other types
            // leave the title unchanged.
            when (text) {
                is String -> tvTitle.text = text
                is Int -> tvTitle.setText(text)
            }
        }
    }
}
