/*
 * Extends the order-record card with an unsent-work description and a reason button. Each appears
 * only when the bound template lists its element id. The base buttons are bound first through
 * super.onTemplateBound, so the base visibility rules still apply.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

class ShuttleUnCompleteDelegate : ShuttleOrderRecordDelegate() {

    override fun initListener() {
        super.initListener()
        viewBinding.btnFinishWork.setOnClickWithTrigger {
            // Passes the unsent-work route and 2 to navigateTo.
            navigateTo("/work/ShuttleUnSendActivity", 2)
        }
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    override fun onTemplateBound(workTemplate: WorkTemplateBean?) {
        super.onTemplateBound(workTemplate)
        if (controls.containsKey(ViewElementId.ELEMENT_UN_SEND_DESC_TEXT)) {
            viewBinding.tvCardTime.showView()
            // The description reads the control's own text, while the reason button below reads
            // customData.text.
            viewBinding.tvCardTime.text = controls.get(ViewElementId.ELEMENT_UN_SEND_DESC_TEXT)?.text
        }
        if (controls.containsKey(ViewElementId.ELEMENT_UN_SEND_REASON_BUTTON)) {
            viewBinding.btnFinishWork.showView()
            viewBinding.btnFinishWork.text = controls.get(ViewElementId.ELEMENT_UN_SEND_REASON_BUTTON)?.customData?.text
        }
    }
}
