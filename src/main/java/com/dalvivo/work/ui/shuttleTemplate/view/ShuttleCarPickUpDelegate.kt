/*
 * Extends the order record delegate for the in-progress pickup or delivery step. It shows the time
 * text and a finish button taken from the template controls. Finish taps go to a registered
 * callback. onArrivedPlace lets the owner switch the template to the send-car order screen.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

/**
 * @ Describe 取车 / 送车 —— 进行中
 */
class ShuttleCarPickUpDelegate : ShuttleOrderRecordDelegate() {

    /**
     * This is null until setNextDownCallback is called, so finish taps before then do nothing.
     */
    private var nextDownCallback: (() -> Unit)? = null

    /** 设置取车、送车工单回调 */
    fun setNextDownCallback(nextDown: () -> Unit){
        this.nextDownCallback = nextDown
    }

    /**
     * 触发回调，参数为 7
     */
    fun onArrivedPlace(){
        // When getTemplateCallback returns null, no template switch happens.
        getTemplateCallback()?.invoke(ShuttleTemplateId.TEMPLATE_SEND_CAR_ORDER)
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }

    override fun onTemplateBound(bean: WorkTemplateBean?) {
        // Keeps the parent's binding, then adds this step's time text and finish button.
        super.onTemplateBound(bean)
        // 时间显示
        if (controls.containsKey(ViewElementId.PICKED_CAR_DISCRIBLE)){
            showView(viewBinding.tvCardTime)
            viewBinding.tvCardTime.text = controls[ViewElementId.PICKED_CAR_DISCRIBLE]?.text
        }
        // 完成按钮
        if (controls.containsKey(ViewElementId.ARRIVE_DESTINATION_BUTTON)){
            showView(viewBinding.btnFinishWork)
            viewBinding.btnFinishWork.text = controls[ViewElementId.ARRIVE_DESTINATION_BUTTON]?.customData?.text
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.btnFinishWork.setOnClickWithTrigger {
            nextDownCallback?.invoke()
        }
    }

}
