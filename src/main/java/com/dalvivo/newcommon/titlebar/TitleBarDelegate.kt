/*
 * View delegate holding the shared title bar binding. setTitleBinding must run before
 * setClickListener, and the back-button listener that setClickListener installs finishes the
 * activity unless the click callback returns true.
 */
package com.dalvivo.newcommon.titlebar

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newcommon.databinding.CommonTitleBarBinding

abstract class TitleBarDelegate<VB : ViewBinding> : BaseViewDelegate<VB>() {
    private lateinit var mTitleViewBinding: CommonTitleBarBinding

    open fun setClickListener(activity: AppCompatActivity, click: (View) -> Boolean) {
        mTitleViewBinding.ivBack.setOnClickListener(ClickListener(click, activity))
    }

    open fun setTitleBinding(titleViewBinding: ViewBinding) {
        // Any binding other than CommonTitleBarBinding makes this cast throw a ClassCastException.
        this.mTitleViewBinding = titleViewBinding as CommonTitleBarBinding
    }
}
