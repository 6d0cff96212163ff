/*
 * Hosts the guide screen by naming the binding, delegate, model and view model classes that the
 * base activity wires together. All guide behaviour lives in GuideViewDelegate, so the lifecycle
 * hooks here stay empty.
 */
package com.dalvivo.work.ui.guide.view

import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityWorkGuideBinding
import com.dalvivo.work.ui.guide.model.GuideModel
import com.dalvivo.work.ui.guide.viewmodel.GuideViewModel

class GuideActivity : BaseMVVMPActivity<ActivityWorkGuideBinding, GuideViewDelegate, GuideModel, GuideViewModel>()  {


    /**
     * This screen ignores state changes coming from the view model.
     */
    override fun onStateChanged(state: ViewState) {
    }

    override fun getDelegateClass() = GuideViewDelegate::class.java

    override fun getViewModelClass() = GuideViewModel::class.java

    override fun inflateBinding() = ActivityWorkGuideBinding.inflate(layoutInflater)

    fun isShowTitleBar(): Boolean {
        return false
    }

    fun isFullScreen(): Boolean {
        return true
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
