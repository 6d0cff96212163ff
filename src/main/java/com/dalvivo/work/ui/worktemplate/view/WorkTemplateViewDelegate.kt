/*
 * Holds the current template id and the fragment built for it. setTemplate stores the id and asks
 * a new WorkFragmentFactory for the matching fragment. Both the back button and the status-bar
 * check go through handleTemplateReset. On the complete-work template, that method switches back
 * to the operating-car template.
 */
package com.dalvivo.work.ui.worktemplate.view

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityWorkTemplateBinding
import com.dalvivo.work.ui.fragment.WorkFragmentFactory
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateId

/**
 * 作业模版
 */
class WorkTemplateViewDelegate : TitleBarDelegate<ActivityWorkTemplateBinding>() {
    /**
     * 模版持有Fragment
     */
    private var fragment: Fragment? = null

    /**
     * 当前模版ID
     */
    private var templateId: Int = 1

    /**
     * 选择要展示的模版
     *
     * @param templateId 模版id
     */
    fun setTemplate(templateId: Int) {
        this.templateId = templateId
        val fragmentFactory: WorkFragmentFactory = WorkFragmentFactory()
        // The cast throws ClassCastException if the root view's context is not an
        // AppCompatActivity. The previous fragment reference is simply replaced.
        fragment = fragmentFactory.createWorkFragment(getRootView().context as AppCompatActivity, templateId)
    }

    override fun initView() {
        super.initView()
        bindTitleBinding(getViewBinding().titleBarBinding)
        setBackClickListener(getRootView().context as AppCompatActivity) {
            // Passing false means only the complete-work template yields true, after it switches
            // back to the operating-car template.
            handleTemplateReset(false)
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // This query has a side effect. Calling it while on the complete-work template switches
        // the template and returns true instead of the base value.
        return handleTemplateReset(super.isStatusBarEnabled())
    }

    fun getFragment(): Fragment? {
        return fragment
    }

    fun getTemplateId(): Int {
        return templateId
    }

    /**
     * 模版4时切回模版3并返回true,否则返回默认值
     */
    private fun handleTemplateReset(defVal: Boolean): Boolean {
        return if (templateId == WorkTemplateId.TEMPLATE_COMPLETE_WORK) {
            setTemplate(WorkTemplateId.TEMPLATE_OPERATING_CAR)
            true
        } else {
            defVal
        }
    }
}
