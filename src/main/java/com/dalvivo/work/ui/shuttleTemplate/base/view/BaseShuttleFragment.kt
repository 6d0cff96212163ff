/*
 * Base for shuttle template screens drawn over a map, with the host ShuttleTemplateActivity
 * supplying the task parameters, template id and title. On initData it hands the parameters to the
 * view delegate and asks the view model for the template. The resulting states come back through
 * onStateChanged, which shows or dismisses loading, toasts errors, or passes the template to the
 * delegate. Each host lookup casts activity to ShuttleTemplateActivity, so the fragment only works
 * while attached to that activity.
 */
package com.dalvivo.work.ui.shuttleTemplate.base.view

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.amap.api.maps.TextureMapView
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.FragmentShuttleTemplateBinding
import com.dalvivo.work.ui.shuttleTemplate.base.model.BaseShuttleModel
import com.dalvivo.work.ui.shuttleTemplate.base.viewmodel.BaseShuttleViewModel
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.dalvivo.work.ui.worktemplate.base.BaseMapTemplateFragment
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean

abstract class BaseShuttleFragment<VD : BaseShuttleDelegate, VB : BaseShuttleModel, VM : BaseShuttleViewModel<VB>>(
    @LayoutRes resId: Int
) : BaseMapTemplateFragment<FragmentShuttleTemplateBinding, VD, VB, VM>(resId) {

    /**
     * 根据模板 id 从宿主 Activity 获取对应的 fragment
     */
    private fun getFragmentAt(templateId: Int): Fragment? {
        // The cast throws if the fragment sits in any other activity, and it also fails with a
        // null activity while the fragment is detached.
        return (activity as ShuttleTemplateActivity).loadTemplate(templateId)
    }

    /**
     * 请求当前任务的模板数据
     */
    private fun requestTemplate() {
        // A missing task number is sent as an empty string, while the work number stays nullable.
        // The parking id is always sent as an empty string.
        val taskNo = getWorkTemplateParams()?.taskNo ?: ""
        val workNo = getWorkTemplateParams()?.workNo
        viewModel?.updateTask(taskNo, workNo, "", getTemplateId())

    }

    /**
     * 动态获取当前页面 workTemplateId
     */
    private fun getTemplateId() = (activity as ShuttleTemplateActivity).workTemplateId

    /**
     * 动态设置更新当前页面title
     */
    fun setTitle(title: String) {
        (activity as ShuttleTemplateActivity).updateTitle(title)
    }


    override fun initData() {
        // The delegate receives the parameters before the template request starts.
        viewDelegate?.setTemplateParams(getWorkTemplateParams())
        requestTemplate()

    }

    override fun initListener() {
        // Sends the delegate's title and template-id requests on to the host activity.
        viewDelegate?.setTitleCallback {
            setTitle(it)
        }
        viewDelegate?.setTemplateCallback {
            getFragmentAt(it)
        }
    }

    /**
     * The shuttle map shows the location marker and the map style.
     */
    override fun isLocationMarkerEnabled(): Boolean = true

    /**
     * Returns null when no delegate is set, because the map view belongs to the delegate.
     */
    override fun createMapView(): TextureMapView? = viewDelegate?.getMapView()

    fun getWorkTemplateParams(): WorkTemplateParamsBean? {
        return (activity as ShuttleTemplateActivity).workTemplateParams
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
    }


    override fun bindView(view: View): FragmentShuttleTemplateBinding {

        return FragmentShuttleTemplateBinding.bind(view)
    }


    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ValueState -> {
                // The state's value is passed on as the loading resource id.
                showLoadingResId(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                // Error messages only produce a toast, and the delegate is not told about the
                // failure.
                activity?.toast(state.errorMsg)
            }
            is BaseShuttleModel.TemplateLoaded -> {
                // The template may be null here, and it is forwarded to the delegate unchecked.
                viewDelegate?.renderTemplate(state.template)
            }
        }
    }

    /**
     * 是否需要添加后退按钮
     */
    fun needBackButton() = true

    fun isRegisterEventBus() = false

    fun isLazyLoad() = false


}
