/*
 * Connects the detail delegate to the shared view model. initListener registers a callback, so
 * validated input from the delegate flows through sendInspectMsg into submitInspectWithMessage.
 * When the view model later emits MsgSent, onStateChanged asks the delegate to move on.
 * restoreState refreshes which DMS controls are visible, based on the activity's params.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import android.os.Bundle
import android.view.View
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentInspectCarDetailBinding
import com.dalvivo.work.ui.worktemplate.inspection.model.InspectCarModel
import com.dalvivo.work.ui.worktemplate.inspection.viewmodel.InspectCarViewModel

/**
 * 巡检任务详情页的 Fragment。
 *
 * 作为 [InspectCarDetailViewDelegate] 的宿主，它与 [InspectCarViewModel] / [InspectCarModel]
 * 配合，负责承接「提交巡检信息」这一动作，并在提交成功后切换页面。
 *
 * 整体职责：
 * - 通过委托绑定 DMS 状态选择、提交按钮等 UI 交互事件；
 * - 通过 ViewModel 触发提交请求，并观察 [ViewState]，在 [InspectCarModel.MsgSent] 状态到达后通知委托切换页面；
 */
class InspectCarDetailFragment :
    BaseMVVMPFragment<FragmentInspectCarDetailBinding, InspectCarDetailViewDelegate, InspectCarModel, InspectCarViewModel>(R.layout.fragment_inspect_car_detail) {

    override fun isObserveForever(): Boolean {
        return false
    }

    fun isLazyLoad(): Boolean {
        return false
    }

    /**
     * updateDmsVisibility reads dmsSwitch from the activity's params.
     * InspectCarMsgViewDelegate.updateMsgList writes that value, so visibility follows the last
     * message list loaded before this runs.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        viewDelegate?.updateDmsVisibility()
    }

    // UI 回调：由 delegate 内部校验输入并从 Activity 拿到 params 后回调过来
    override fun initListener() {
        viewDelegate?.setMsgCallback { taskNo, bizNo, networkStatus, lightStatus, msgContent ->
            sendInspectMsg(taskNo, bizNo, networkStatus, lightStatus, msgContent)
        }
    }

    override fun initData() {
    }

    // 业务回调：提交成功后切换页面
    override fun onStateChanged(state: ViewState) {
        // Any other state leaves the page unchanged.
        if (state is InspectCarModel.MsgSent) {
            viewDelegate?.openDmsPage()
        }
    }

    /**
     * Values pass through unchanged. taskNo and bizNo are null when the activity has no params.
     * msgContent is never empty, because the delegate rejects blank text.
     */
    private fun sendInspectMsg(taskNo: String?, bizNo: String?, networkStatus: String?, lightStatus: String?, msgContent: String) {
        viewModel?.submitInspectWithMessage(
            taskNo, bizNo, networkStatus, lightStatus, msgContent
        )
    }

    override fun getDelegateClass(): Class<InspectCarDetailViewDelegate> {
        return InspectCarDetailViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<InspectCarViewModel> {
        return InspectCarViewModel::class.java
    }

    override fun bindView(view: View): FragmentInspectCarDetailBinding {
        return FragmentInspectCarDetailBinding.bind(view)
    }
}
