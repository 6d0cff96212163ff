/*
 * Extends the order-record delegate for the waiting-to-send stage. After a template binds, the
 * description label and finish button are shown only if the template defines their control ids.
 * The finish button opens the order authentication route.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

class ShuttleWaitSendCarDelegate : ShuttleOrderRecordDelegate() {
    override fun onTemplateBound(template: WorkTemplateBean?) {
        super.onTemplateBound(template)

        if (controls.containsKey(ViewElementId.WAIT_CONTACT_CAR_DISCRIBLE)) {
            viewBinding.tvCardTime.showView()
            viewBinding.tvCardTime.text = controls[ViewElementId.WAIT_CONTACT_CAR_DISCRIBLE]?.text
        }
        if (controls.containsKey(ViewElementId.DELIVERY_CAR_BUTTON)) {
            viewBinding.btnFinishWork.showView()
            // The label is read from customData.text, not from the control's own text as above.
            viewBinding.btnFinishWork.text = controls[ViewElementId.DELIVERY_CAR_BUTTON]?.customData?.text
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.btnFinishWork.setOnClickWithTrigger { navigateTo("/work/CarOrderAuthenActivity", 2) }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }
}
