/*
 * Extends the cancel screen for the wait-for-car state. When the bound template has the wait
 * description or pick-car button controls, it shows them with the template's text. The button
 * opens the car order page.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.databinding.FragmentShuttleTemplateBinding
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

/**
 * Desc: 接车前等待派车
 */
class ShuttleWaitCarDelegate : ShuttleCancelDelegate() {

    /**
     * Each view is shown and filled only when its control key is present in controls.
     */
    override fun onTemplateBound(template: WorkTemplateBean?) {
        super.onTemplateBound(template)
        if (controls.containsKey(ViewElementId.WAIT_PICK_CAR_DISCRIBLE)) {
            showView(getViewBinding().tvCardTime)
            getViewBinding().tvCardTime.text =
                controls[ViewElementId.WAIT_PICK_CAR_DISCRIBLE]?.text
        }
        if (controls.containsKey(ViewElementId.PICK_CAR_BUTTON)) {
            showView(getViewBinding().btnFinishWork)
            getViewBinding().btnFinishWork.text =
                controls[ViewElementId.PICK_CAR_BUTTON]?.customData?.text
        }
    }

    /**
     * The click trigger on btnFinishWork navigates with request value 1.
     */
    override fun initListener() {
        super.initListener()

        getViewBinding().btnFinishWork.setOnClickWithTrigger {
            navigateTo("/work/CarOrderAuthenActivity", 1)
        }
    }

    override fun initView() {
        super.initView()
        initListener()
    }
}
