/*
 * Adds the order-received step to the cancel delegate. The fragment stores a next-down action
 * through setNextDown, and the finish button runs it. When the arrived-place result comes back,
 * onArrivedPlace asks the template callback to move to the pick-car template. onTemplateBound
 * shows the card text and the finish button only for the controls the template contains.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

class ShuttleOrderReceivedDelegate : ShuttleCancelDelegate() {


    /**
     * Stays null until setNextDown is called, so a click before that does nothing.
     */
    private var nextDown: (() -> Unit)? = null

    fun setNextDown(nextDown: () -> Unit) {
        this.nextDown = nextDown
    }

    fun onArrivedPlace() {
        // If no template callback is set, the call is skipped and the screen stays on this
        // template.
        getTemplateCallback()?.invoke(ShuttleTemplateId.TEMPLATE_PICK_CAR_ORDER)
    }


    override fun onViewInit() {
        super.onViewInit()
        viewBinding.btnFinishWork.setOnClickWithTrigger {
            nextDown?.invoke()
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }


    override fun release() {
        super.release()
    }

    override fun onTemplateBound(template: WorkTemplateBean?) {
        super.onTemplateBound(template)
        if (controls.containsKey(ViewElementId.PICKING_CAR_DISCRIBLE)) {
            viewBinding.tvCardTime.showView()
            viewBinding.tvCardTime.text = controls[ViewElementId.PICKING_CAR_DISCRIBLE]?.text ?: ""
        }

        // The button is shown only when the template has control 110, and its label comes from
        // that control's customData text.
        if (controls.containsKey(110)) {
            viewBinding.btnFinishWork.showView()
            viewBinding.btnFinishWork.text = controls[110]?.customData?.text ?: ""
        }
    }
}
