/*
 * Shows the user's real-name verification result and is reachable through the ARouter path on the
 * class. Each onResume asks the view model for user info. The observer turns loading, completion
 * and error states into the spinner and toasts, and passes a UserInfoState to showResult.
 * showResult reveals the result panel and sets the second-step status text and color from
 * authIdenty. Only a failed status shows the done button, which starts VerifiedMainActivity.
 */
package com.dalvivo.certification.ui.verified.view

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.verified.model.UserInfoBean
import com.dalvivo.certification.ui.verified.model.VerifiedResultEnum
import com.dalvivo.certification.ui.verified.viewmodel.VerifiedViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.CompleteState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import kotlinx.android.synthetic.main.activity_verified_result.*

@Route(path = "/certification/VerifiedResultActivity")
class VerifiedResultActivity: BaseMVVMActivity<VerifiedViewModel>() {

    override fun getLayoutId() = R.layout.activity_verified_result

    override fun initData() {
        super.initData()
        if (intent != null && intent.extras != null) {
            intent.extras!!.getString("verifiedResult")
        }
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            startActivity(Intent(this, VerifiedMainActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.verified))
        // The first step is always marked selected; only the second step depends on the fetched
        // data.
        iv_first_step.isSelected=true
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in initData reloads the status every time the screen comes
        // back to the front, for example after returning from VerifiedMainActivity.
        refreshData()
    }

    override fun getViewModelClass(): Class<VerifiedViewModel> {
       return VerifiedViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Only these four state types are acted on; a null state or any other type is ignored.
        observe(mViewModel?.getState(), this) { state ->
            state?.let {
                when (it) {
                    is CodeState -> showLoading(it.value)
                    is CompleteState -> dismissLoading()
                    is ErrorInfo -> toast(it.message)
                    is VerifiedViewModel.UserInfoState -> showResult(it.userInfo)
                    else -> {}
                }
            }
        }
    }

    fun refreshData() {
        fetchData()
    }

    private fun showResult(bean: UserInfoBean?) {
        // A null bean returns before anything is touched, so whatever was shown before stays as it
        // was.
        if(bean==null)return
        cl_result.visibility = View.VISIBLE
        tv_name.text=bean.name
        tv_idcard_no.text=bean.idCardNum
        tv_second_step_status.text= VerifiedResultEnum.getStatusDesc(bean.authIdenty)
        // authIdenty is compared with each enum's status value. In-progress uses c272828, failed
        // uses cA1216C and shows the done button, and every other value, including unknown ones,
        // uses c02D644. No branch hides btn_done again, so once a failed result has shown it, it
        // stays visible on later refreshes.
        when(bean.authIdenty){
            VerifiedResultEnum.ING_STATUS.status -> {
                tv_second_step_status.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.c272828
                    )
                )
            }
            VerifiedResultEnum.FAILED_STATUS.status -> {
                tv_second_step_status.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.cA1216C
                    )
                )
                btn_done.visibility = View.VISIBLE
            }
            else -> tv_second_step_status.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.c02D644
                )
            )
        }
    }

    private fun fetchData() {
        mViewModel?.getUserInfo()
    }
}
