/*
 * Delegate for unpaid shuttle orders, built on the order-record delegate. Binding a template
 * reveals the card-time text and the finish button only when the template's controls include their
 * element ids. The finish button starts the work-completed flow.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

class ShuttleUnPayDelegate : ShuttleOrderRecordDelegate() {

    override fun onTemplateBound(template: WorkTemplateBean?) {
        super.onTemplateBound(template)
        with(viewBinding) {
            // Without this control the view keeps its layout default. With the control but no
            // text, the text is set to null.
            if (controls.containsKey(ViewElementId.WAIT_PAY_CAR_DISCRIBLE)) {
                tvCardTime.showView()
                tvCardTime.text = controls[ViewElementId.WAIT_PAY_CAR_DISCRIBLE]?.text
            }
            if (controls.containsKey(ViewElementId.WAIT_PAY_DETAIL_BUTTON)) {
                //完工按钮
                btnFinishWork.showView()
                // The button label comes from the control's customData, not from its own text as
                // the card time does.
                btnFinishWork.text = controls[ViewElementId.WAIT_PAY_DETAIL_BUTTON]?.customData?.text
            }
        }

    }

    override fun initListener() {
        super.initListener()
        viewBinding.btnFinishWork.setOnClickWithTrigger {
            navigateWorkCompleted(ShuttleBean.WorkCompleteEnum.WORK_COMPLETE.type)
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        initListener()
    }
}
