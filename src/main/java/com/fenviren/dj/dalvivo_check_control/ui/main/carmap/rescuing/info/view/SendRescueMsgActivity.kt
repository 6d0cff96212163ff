/*
 * Lets the user write a message for one rescue task and send it through RescueInfoViewModel. The
 * task number comes from the launching intent, and the send button passes non-empty input to the
 * view model. The view model's state LiveData then drives the loading indicator, error toasts and,
 * on success, a toast plus an activity result. The keyboard opens when data is initialised and
 * closes on pause.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.view

import android.view.View
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.viewmodel.RescueInfoViewModel
import kotlinx.android.synthetic.main.activity_send_rescue_msg.*

class SendRescueMsgActivity : BaseMVVMActivity<RescueInfoViewModel>() {

    // Read from the launching intent's extras under the key taskNo, with the given default if the
    // extra is absent.
    private val taskNo: String by extraProperty("taskNo", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_send_rescue_msg
    }

    override fun getViewModelClass(): Class<RescueInfoViewModel> {
        return RescueInfoViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun initData() {
        super.initData()
        showSoftInput(et_msg)
        tv_title.text = getString(R.string.send_msg)
        tv_transfer.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        btn_send_msg.clickWithTrigger {
            // Only empty input is skipped, so whitespace-only text is still sent.
            if (et_msg.getTextString().isNotEmpty()) {
                sendMessage(et_msg.getTextString())
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The observer is bound to this activity's lifecycle. State types not matched below are
        // ignored, and nothing is observed if mViewModel is null.
        mViewModel?.state?.observe(this, Observer<ViewState> { currentState ->
            when (currentState) {
                is LoadingState -> showLoading(getString(currentState.resId))
                is NoError -> hideLoading()
                is ErrorState -> showToast(currentState.errorMsg)
                is RescueInfoViewModel.SendRescueMsgState -> {
                    showToast("发送成功")
                    // The result is set only on the success state. Error states show a toast and
                    // leave the result unchanged.
                    setResultWithStrings()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        hideSoftInput()
        // The page name must match the one passed to onPageStart in onResume so that start and end
        // events pair up.
        onPageEnd("救援发送消息")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("救援发送消息")
    }

    private fun sendMessage(msg: String) {
        // Nothing is sent if mViewModel is null.
        mViewModel?.sendRescueMsg(taskNo, msg)
    }

}
