/*
 * Adds a cancel-order button to the shuttle template screen. When the template controls include
 * the cancel element, the button is shown with its custom text. A tap opens a yes/no tip dialog,
 * and confirming in that dialog runs the callback the owner registered. onWorkCancelled, called
 * from outside, shows the toast and closes the page.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleDelegate
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

/**
 * @ Describe  取消接单
 */
open class ShuttleCancelDelegate : BaseShuttleDelegate() {
    /**
     * This is null until setCancelWorkCallback is called, so a confirmed cancel before that does
     * nothing.
     */
    private var cancelWorkCallback: (() -> Unit)? = null

    /**
     * 设置取消接单回调
     */
    fun setCancelWorkCallback(cancelWorkCallback: () -> Unit){
        this.cancelWorkCallback = cancelWorkCallback
    }

    /**
     * 取消接单
     */
    private fun cancelWork(){
        cancelWorkCallback?.invoke()
    }

    /**
     * 取消接单确认弹窗
     */
    private fun showCancelWorkDialog(){
        mCommonTipDialog.apply {
            show()
            // Index 5 ties this dialog to the 5 branch of commonTipDialogCallback.
            setIndex(5)
            showTips("是否取消（${plateNumber}）的接单？")
            setButtonTexts(getString(R.string.no), getString(R.string.yes))
        }
    }

    override fun onTemplateBound(bean: WorkTemplateBean?) {
        if (controls.containsKey(ViewElementId.ELEMENT_CANCEL_WORK)){
            showView(viewBinding.btnCancel)
            viewBinding.btnCancel.text = controls[ViewElementId.ELEMENT_CANCEL_WORK]?.customData?.text
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // The button's click listener is attached whenever the default status bar is initialised.
        onViewInit()
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.btnCancel.setOnClickWithTrigger {
            showCancelWorkDialog()
        }
    }

    /**
     * The toWorkStatus argument is ignored. Shows the success toast and closes the page.
     */
    fun onWorkCancelled(toWorkStatus : Int?){
        showToast(R.string.work_cancel_success)
        finishActivity()
    }

    override fun commonTipDialogCallback(ok: Boolean, index: Int) {
        when(index){
            5 -> {
                if (ok){
                    cancelWork()
                }
            }
        }
    }
}
