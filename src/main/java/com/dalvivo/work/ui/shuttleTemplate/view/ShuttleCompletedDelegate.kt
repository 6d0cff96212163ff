/*
 * Fills in and wires the completed-shuttle screen on top of the order-record delegate. After the
 * base class binds a template, the card time text and the finish button are shown only when the
 * template contains their controls. A click on the finish button then opens the work-completed
 * view with the MOENY_DETAIL type.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

class ShuttleCompletedDelegate : ShuttleOrderRecordDelegate() {

    override fun onTemplateBound(template: WorkTemplateBean?) {
        super.onTemplateBound(template)

        // Without this control, the card time view keeps whatever visibility the layout or base
        // class gave it.
        if (controls.containsKey(ViewElementId.ARRIVE_CAR_DISCRIBLE)) {
            viewBinding.tvCardTime.showView()
            viewBinding.tvCardTime.text = controls[ViewElementId.ARRIVE_CAR_DISCRIBLE]?.text ?: ""
        }

        if (controls.containsKey(ViewElementId.ARRIVE_INCOME_DETAIL)) {
            viewBinding.btnFinishWork.showView()
            // The button label comes from the control's customData text, not its own text, and is
            // blank when either is null.
            viewBinding.btnFinishWork.text = controls[ViewElementId.ARRIVE_INCOME_DETAIL]?.customData?.text ?: ""
        }
    }


    override fun onViewInit() {
        super.onViewInit()
        viewBinding.btnFinishWork.setOnClickWithTrigger {
            navigateWorkCompleted(ShuttleBean.WorkCompleteEnum.MOENY_DETAIL.type)
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // Runs onViewInit again after the base status bar setup, so the finish button's click
        // handler is also bound from this path.
        onViewInit()
    }

}
