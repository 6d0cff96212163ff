/*
 * A routed activity that sets up the work template screen and hands every template, title and
 * fragment call to WorkTemplateViewDelegate. initData builds paramsBean from intent extras and
 * picks a template id, then shows that template through the delegate. Most wrappers use a safe
 * call on viewDelegate, so they do nothing while it is null. This applies to showTemplate when
 * initData calls it. initView only registers the Bluetooth holder fragment.
 */
package com.dalvivo.work.ui.worktemplate.view

import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.StringTracker
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityWorkTemplateBinding
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.model.WorkTemplateModel
import com.dalvivo.work.ui.worktemplate.viewmodel.WorkTemplateViewModel

/**
 * 作业模版界面
 */
@Route(path = "/work/WorkTemplateActivity")
class WorkTemplateActivity : BaseMVVMPActivity<
        ActivityWorkTemplateBinding,
        WorkTemplateViewDelegate, WorkTemplateModel, WorkTemplateViewModel>() {

    /**
     * Only initData assigns this. It stays null before initData runs, and also when the passed
     * parcelable extra is null.
     */
    var paramsBean: WorkTemplateParamsBean? = null
        private set

    private fun registerBleHolder() {
        BleHolderFragment.getHolder(this)
    }

    /**
     * 选择要展示的模版
     *
     * @param templateId 模版id
     */
    fun showTemplate(templateId: Int) {
        StringTracker.track("当前模版==$templateId")
        viewDelegate?.setTemplate(templateId)
    }

    fun getFragment(): Fragment? {
        return viewDelegate?.getFragment()
    }


    fun setTitleText(text: Any, titleChange: Boolean, clickListener: ((View) -> Unit)?) {
        viewDelegate?.showRightButton(text, titleChange, clickListener)
    }

    fun setTitle(title: String) {
        viewDelegate?.setTitle(title)
    }


    fun getTemplateId(): Int {
        // Unlike the other wrappers, this one throws NullPointerException when viewDelegate is
        // null.
        return viewDelegate?.getTemplateId()!!
    }

    /**
     * 是否使用沉浸式状态栏
     */
    override fun isImmersive(): Boolean {
        return false
    }

    /**
     * 初始化传参数据
     */
    override fun initData() {
        // A ready-made bean under workTemplateParams takes priority over the separate carId,
        // workNo and taskNo extras.
        paramsBean = if (intent?.extras?.containsKey("workTemplateParams") == true) {
            intent?.extras?.getParcelable("workTemplateParams")
        } else {
            /**
             * 未传参数对象时,由单独的参数构建
             */
            val carId: String = intent?.extras?.getString("carId") ?: ""
            val name: String = intent?.extras?.getString("workNo") ?: ""
            val taskId: String = intent?.extras?.getString("taskNo") ?: ""
            // The constructor gets taskNo before workNo, which is not the order they are read in.
            // Any missing extra becomes an empty string.
            WorkTemplateParamsBean(carId, taskId, name)
        }
        // The id falls back to 1 when the key is absent or the extras are null.
        val templateId: Int = if (intent?.extras?.containsKey("workTemplateId") == true) {
            intent?.extras?.getInt("workTemplateId") ?: 1
        } else {
            1
        }
        StringTracker.track("模版ID==$templateId--$paramsBean")
        showTemplate(templateId)
    }

    override fun initListener() {

    }

    override fun onStateChanged(state: ViewState) {

    }

    override fun getDelegateClass(): Class<WorkTemplateViewDelegate> {
        return WorkTemplateViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<WorkTemplateViewModel> {
        return WorkTemplateViewModel::class.java
    }

    override fun inflateBinding(): ActivityWorkTemplateBinding {
        return ActivityWorkTemplateBinding.inflate(layoutInflater)
    }

    override fun initView() {
        registerBleHolder()
    }
}
