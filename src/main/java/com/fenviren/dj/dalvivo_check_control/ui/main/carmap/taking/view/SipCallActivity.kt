/*
 * Runs an in-call screen: it keeps the display on, shows a calling label, and can only be left
 * through the hang-up button or an error, because the back key is consumed. The ViewModel's state
 * stream feeds it. A SobotCallInfoState writes the account and password into AppPrefs, and an
 * error state shows the message and closes the screen. The mute and hands-free checkboxes are both
 * set to unchecked in initData and share one change listener.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.view.KeyEvent
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.dalvivo.base.util.AppPrefs
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import kotlinx.android.synthetic.main.activity_sip_call.*

/**
 * 呼叫 SIP电话
 */
class SipCallActivity : BaseMVVMActivity<TakingCarViewModel>(),
    CompoundButton.OnCheckedChangeListener {

    private var callerId: String? = null

    private var callState: Int? = null

    private fun clearCallerId() {
        callerId?.let { }
    }

    override fun getLayoutId() = R.layout.activity_sip_call

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.stateLiveData?.observe(this, Observer<ViewState> {
            it?.let {
                when (it) {
                    is TakingCarViewModel.SobotCallInfoState -> {
                        // Each SobotCallInfoState overwrites the account and password held in
                        // AppPrefs.
                        AppPrefs.account = it.account
                        AppPrefs.password = it.pwd
                    }
                    is ErrorState -> {
                        showToast(this, it.errorMsg)
                        // Any ErrorState ends the screen, not just the toast.
                        finish()
                    }
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        tv_calling.text = "正在呼叫..."
        cb_mute.isChecked = false
        cb_hands_free.isChecked = false
        startCall()
    }

    override fun initListener() {
        iv_hang_up.clickWithTrigger {
            finish()
        }

        // Both checkboxes report to onCheckedChanged below, which does not look at buttonView.
        cb_mute.setOnCheckedChangeListener(this)
        cb_hands_free.setOnCheckedChangeListener(this)
    }


    override fun initView() {
        //设置不锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setStatusBarColor(android.R.color.transparent)
    }

    override fun getViewModelClass(): Class<TakingCarViewModel>  = TakingCarViewModel::class.java

    /**
     * 初始化回调
     */
    private fun setupCallbacks() {

    }

    fun startCall() {
        setupCallbacks()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            // Whichever box changed, hands-free is set to its state, so checking mute also checks
            // hands-free. When hands-free itself changed, setting the same value again does not
            // fire the listener, so no loop follows.
            cb_hands_free.isChecked = isChecked
        } catch (e: Exception) {
        }

    }


    override fun onDestroy() {
        super.onDestroy()

        clearCallerId()
        callState?.let {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true swallows the back key, so only the hang-up button or an error finishes
        // the activity.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    companion object {

        val userTypes = arrayOf("OPERATOR", "USER")

        val taskTypes = arrayOf("RESCUE", "ASSIGN_DISPATCH", "WORK")
    }
}
