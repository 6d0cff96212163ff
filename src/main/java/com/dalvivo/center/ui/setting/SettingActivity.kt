/*
 * Settings screen that shows the app version and the masked user phone, opens the agreement, phone
 * and account-closure screens, logs out, and checks for an app update. The update check goes
 * through CenterMainViewModel.updateAppStoreChannel, and its outcome arrives on the view model's
 * state LiveData in startObserve. There, a version payload opens the update dialog and a null
 * payload means the app is current. The activity adds itself to ActivityStack in initData and
 * removes itself in onDestroy. Logout uses that same stack to close every screen before routing to
 * login.
 */
package com.dalvivo.center.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getChannelName
import com.dalvivo.base.ext.maskPhone
import com.dalvivo.base.ext.openMarket
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPrefs
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.ui.logout.view.UserLogoutActivity
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.common.model.AppVersionInfoBean
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.common.widget.dialog.UpdateTipsDialog
import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/center/SettingActivity")
class SettingActivity : BaseMVVMActivity<CenterMainViewModel>() {
    // Lazy with no locking, so it must only be touched from the main thread. The callback opens
    // the app market only when it receives true.
    private val mUpdateTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        UpdateTipsDialog(this, ::updateTipsDialogCallback)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getViewModelClass(): Class<CenterMainViewModel> = CenterMainViewModel::class.java

    override fun initData() {
        super.initData()
        ActivityStack.inStance.addActivity(this)
        // The displayed version is a fixed string, not read from the installed package.
        tv_version.text = "1.7.9"
        hideDebugViews()
    }

    private fun hideDebugViews() {
        // Both views are hidden on every launch, and nothing in this screen shows them again.
        rg_url.visibility = View.GONE
        cb_return_car_command.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        ll_version.setOnClickWithTrigger {
            checkAppVersion()
        }

        tv_user_agreement.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("h5Source", "loginAgreement")
            RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
        }

        tv_user_phone.setOnClickWithTrigger {
            RouterHelper.navigate("/center/PhoneActivity")
        }

        btn_logout.setOnClickWithTrigger {
            // A token is kept in two preference stores, so both are cleared. Clearing only one
            // would leave a token behind in the other.
            AppPreferences.setToken("")
            AppPrefs.setToken("")
            // Closes every activity registered in ActivityStack, including this one, before the
            // login route opens.
            ActivityStack.inStance.finishAll()
            //logout,set workListenOpen false
            AppPreferences.setWorkListenOpen(false)
            RouterHelper.navigate("/app/NewLoginActivity")//go login page
        }

        v_user_logout.setOnClickWithTrigger {
            startActivity(Intent(this, UserLogoutActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_setting))
    }

    override fun startObserve() {
        super.startObserve()
        observeData(mViewModel?.state, this) { state ->
            when (state) {
                is CodeState -> {
                    // The state's value is passed straight through to showLoading.
                    showLoading(state.value)
                }
                is EmptyState -> dismissLoading()
                is CommonViewModel.AppVersionLoaded -> showUpdateDialog(state.versionInfo)
                is ErrorInfo -> {
                    toast(state.message)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy dialog here creates it if it was never shown, and then dismisses it.
        mUpdateTipsDialog.dismissSafely()
        ActivityStack.inStance.finishActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so the phone shown matches AppPreferences after returning from
        // another screen.
        showUserPhone()
    }

    private fun showUserPhone() {
        tv_user_phone.text = AppPreferences.userPhone.maskPhone()
    }

    private fun checkAppVersion() {
        // Sends this build's channel name. The outcome is handled in startObserve as
        // AppVersionLoaded, loading, empty or error states.
        mViewModel?.updateAppStoreChannel(this.getChannelName(), true)
    }

    private fun showUpdateDialog(versionInfo: AppVersionInfoBean?) {
        // A null payload means no newer version exists: the user sees the latest-version toast and
        // no dialog.
        if (null == versionInfo) {
            toastRes(this, R.string.latest_app)
            return
        }
        with(mUpdateTipsDialog) {
            setTips(this@SettingActivity.getString(R.string.update_app_tips))
            // For a forced update, back and outside touches can't dismiss the dialog and only the
            // update button is offered. Otherwise both cancel and update appear.
            if (versionInfo.forceUpdate) {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                showSingleButton(getString(R.string.update_app))
            } else {
                setButtonTexts(
                    getString(R.string.cancel),
                    getString(R.string.update_app)
                )
            }
            show()
        }
    }

    private fun updateTipsDialogCallback(restartApp: Boolean) {
        // A false result, such as from cancel, does nothing.
        if (restartApp) {
            //start market page
            openMarket()
        }
    }


}
