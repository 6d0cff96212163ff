/*
 * Shows the finish-inspection form for one task and submits it through CheckCarViewModel. The
 * "taskNo" and "checkDms" intent extras set the mode: when "checkDms" is non-empty, the DMS radio
 * groups and the guide link are shown and must be answered. The radio listeners store the answers
 * in two nullable flags. The send button checks them and the message text, and submitCheck passes
 * everything to sendCheckMsg. observeViewModel then handles loading, error and success states, and
 * on success it sets the result and shows a toast.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.viewmodel.CheckCarViewModel

class SendCheckCarMsgActivity : BaseMVVMActivity<CheckCarViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_send_check_car_msg
    }

    /**
     * The delegates wrap intent extras read by key; the by-properties below read through them, so
     * a missing extra yields null.
     */
    private val taskNoDelegate = extraProperty<String?>("taskNo")
    private val hasDmsDelegate = extraProperty<String?>("checkDms")


    private val mTaskNo by taskNoDelegate
    private val mHasDms by hasDmsDelegate
    /**
     * Null means the user has not chosen a radio option yet; in DMS mode the send button refuses
     * to submit while either flag is null.
     */
    private var dmsNetworkOn: Boolean? = null
    private var dmsLightOn: Boolean? = null

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.finish_check)
        // A null or empty "checkDms" extra means non-DMS mode: the guide link is hidden and the
        // keyboard opens on the message field; otherwise the DMS group is shown instead.
        if (mHasDms.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
            showSoftInput(findViewById<EditText>(R.id.et_msg))
        } else {
            findViewById<TextView>(R.id.tv_transfer).text = "巡检指南"
            findViewById<Group>(R.id.group_dms).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        super.initListener()
        // A flag is true only when the "on" button is checked; any other checked id, including -1
        // when the group is cleared, stores false, not null.
        findViewById<RadioGroup>(R.id.rg_dms_network_choice).setOnCheckedChangeListener { _, checkedId ->
            dmsNetworkOn = checkedId == R.id.rb_dms_network_on
        }
        findViewById<RadioGroup>(R.id.rg_dms_light_choice).setOnCheckedChangeListener { _, checkedId ->
            dmsLightOn = checkedId == R.id.rb_dms_light_on
        }
        findViewById<TextView>(R.id.tv_transfer).clickWithTrigger {
            startWebViewActivity("dmsCheck")
        }
        // Checks run in a fixed order: the two DMS answers (only in DMS mode), then a non-empty
        // message. The first failure shows a toast and returns without submitting.
        findViewById<Button>(R.id.btn_send_msg).clickWithTrigger {
            if (!mHasDms.isNullOrEmpty()) {
                if (dmsNetworkOn == null) {
                    showToast("请选择DMS设备是否播报“4G网络连接成功”")
                    return@clickWithTrigger
                }
                if (dmsLightOn == null) {
                    showToast("请选择DMS设备指示灯状态是否4颗蓝色常亮")
                    return@clickWithTrigger
                }
            }
            if (findViewById<EditText>(R.id.et_msg).getTextString().isEmpty()) {
                showToast("请填写完成巡检的描述")
                return@clickWithTrigger
            }
            submitCheck(findViewById<EditText>(R.id.et_msg).getTextString())
        }
    }

    private fun submitCheck(checkMsg: String) {
        val taskNo = mTaskNo
        // When the "taskNo" extra is missing, nothing is sent and no message is shown.
        if (taskNo != null) {
            // The DMS flag uses the same test as initData; in non-DMS mode both answers are passed
            // as null.
            mViewModel?.sendCheckMsg(
                taskNo,
                checkMsg,
                !mHasDms.isNullOrEmpty(),
                dmsNetworkOn,
                dmsLightOn
            )
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun getViewModelClass(): Class<CheckCarViewModel> {
        return CheckCarViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // SendCheckMsgState counts as success: it shows a toast and sets the result through
        // setResultWithStrings.
        mViewModel?.viewStateLiveData?.observe(this, Observer {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is ErrorState -> showToast(it.errorMsg)
                is CheckCarViewModel.SendCheckMsgState -> {
                    showToast("提交成功")
                    setResultWithStrings()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen pauses, matching the showSoftInput call in
        // initData.
        hideSoftInput()

    }

    override fun onResume() {
        super.onResume()
    }
}
