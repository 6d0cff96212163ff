/*
 * Base view delegate for the custom title bar: bindTitleBar must run first to store the binding,
 * after which the back click and title text can be set.
 */
package com.dalvivo.certification.core

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalvivo.certification.databinding.CertificationTitleBarBinding
import com.dalvivo.newbase.view.BaseViewDelegate

/**
 * 自定义标题栏
 */
abstract class TitleBarDelegate<VB : ViewBinding>(): BaseViewDelegate<VB>() {

    private lateinit var mTitleViewBinding : CertificationTitleBarBinding

    open fun bindLeftClick(activity: AppCompatActivity, click:(View)->Boolean){
        val clickListener = TitleBarClickListener(click,activity)
        mTitleViewBinding.ivBack.setOnClickListener(clickListener)
    }

    open fun bindTitleBar(titleViewBinding: ViewBinding){
        // The cast fails if the binding is not a CertificationTitleBarBinding.
        mTitleViewBinding = titleViewBinding as CertificationTitleBarBinding
    }

    open fun setTitle(text:Any){
        // Strings are set as text, Ints as string resource ids; any other type is ignored.
        when(text){
            is String -> mTitleViewBinding.tvTitle.text = text
            is Int -> mTitleViewBinding.tvTitle.setText(text)
        }
    }
}
