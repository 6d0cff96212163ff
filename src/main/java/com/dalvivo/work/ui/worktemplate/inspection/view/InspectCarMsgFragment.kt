/*
 * Loads the inspection message list for the current task and passes the result to the delegate.
 * initData sends the query as soon as the fragment initialises. onStateChanged ignores every state
 * except InspectMsgLoaded.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import android.os.Bundle
import android.view.View
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentInspectCarMsgBinding
import com.dalvivo.work.ui.worktemplate.inspection.model.InspectCarModel
import com.dalvivo.work.ui.worktemplate.inspection.viewmodel.InspectCarViewModel

/**
 * 巡检任务的消息流页面 Fragment。
 *
 * 仅做两件事：
 *  1. 启动时向 [InspectCarViewModel] 查询当前巡检任务的消息列表；
 *  2. 在请求结果 [InspectCarModel.InspectMsgLoaded] 回调到达后，把数据交给 [InspectCarMsgViewDelegate] 渲染。
 */
class InspectCarMsgFragment :
    BaseMVVMPFragment<FragmentInspectCarMsgBinding, InspectCarMsgViewDelegate, InspectCarModel, InspectCarViewModel>(R.layout.fragment_inspect_car_msg) {

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun isObserveForever(): Boolean {
        return false
    }

    fun isLazyLoad(): Boolean {
        return false
    }

    override fun initData() {
        // The safe cast gives null when another activity hosts this fragment. The query is still
        // sent, with a null taskNo and bizNo.
        val params = (activity as? InspectCarActivity)?.getInspectParams()
        sendQuery(params?.taskNo, params?.bizNo)
    }

    override fun initListener() {
    }

    // 业务结果回调：取到消息列表后交给 delegate 渲染；delegate 内部会把 bean.dmsSwitch 回写到 Activity 的 params
    override fun onStateChanged(state: ViewState) {
        when (state) {
            is InspectCarModel.InspectMsgLoaded -> viewDelegate?.updateMsgList(state.bean)
            else -> {}
        }
    }

    /**
     * Results do not come back from this call; they arrive later through onStateChanged.
     */
    private fun sendQuery(taskNo: String?, bizNo: String?) {
        viewModel?.getInspectMsgList(taskNo, bizNo)
    }

    override fun getDelegateClass(): Class<InspectCarMsgViewDelegate> {
        return InspectCarMsgViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<InspectCarViewModel> {
        return InspectCarViewModel::class.java
    }

    override fun bindView(view: View): FragmentInspectCarMsgBinding {
        return FragmentInspectCarMsgBinding.bind(view)
    }
}
