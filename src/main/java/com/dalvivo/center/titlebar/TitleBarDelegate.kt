/*
 * Adds a shared title bar to a view delegate. bindTitleBar must run first, because the other
 * methods read the lateinit binding and throw before it is set.
 */
package com.dalvivo.center.titlebar

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalvivo.center.databinding.CenterTitleBarBinding
import com.dalvivo.newbase.view.BaseViewDelegate

abstract class TitleBarDelegate<VB:ViewBinding>: BaseViewDelegate<VB>(){

    private lateinit var mTitleViewBinding:CenterTitleBarBinding

    open fun setTitleClick(activity:AppCompatActivity,click:(View)->Boolean){
        mTitleViewBinding.ivBack.setOnClickListener {
            //是否自定义返回事件
            if (!click(it)){
                activity.finish()
            }
        }
    }

    open fun bindTitleBar(titleViewBinding: ViewBinding){
        this.mTitleViewBinding = titleViewBinding as CenterTitleBarBinding
    }

    /**
     * Values that are neither String nor Int are ignored.
     */
    open fun setTitle(text:Any){
        if (text is String){
            mTitleViewBinding.tvTitle.text = text
        }else if(text is Int){
            mTitleViewBinding.tvTitle.setText(text)
        }
    }

}
