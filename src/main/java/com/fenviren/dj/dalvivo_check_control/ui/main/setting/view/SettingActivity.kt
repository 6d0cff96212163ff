/*
 * Settings screen that hides the URL switch group and the transfer entry, then shows the title and
 * a fixed version label that is not read from the package. Its logout button empties the stored
 * session token, calls the shared logout helper, then closes this screen and MainActivity through
 * the activity stack. Page start and end are reported on resume and pause under the same page
 * name.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.setting.view

import android.view.View
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.UserSession
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.setting.viewmodel.SettingViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import kotlinx.android.synthetic.main.cartask_activity_setting.*

class SettingActivity : BaseMVVMActivity<SettingViewModel>() {
    companion object {

    }

    private val mFromLogin by extraProperty("login", "")

    override fun getLayoutId() = R.layout.cartask_activity_setting

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        hideUrlGroup()
    }

    override fun initData() {
        super.initData()
        tv_title.setText(R.string.setting)
        tv_transfer.visibility = View.GONE
        tv_current_version.text = "当前版本1.7.9"
    }

    override fun initListener() {
        super.initListener()
        iv_back.clickWithTrigger { finish() }
        tv_current_version.clickWithTrigger { }
        btn_logout.clickWithTrigger {
            UserSession.token = ""
            CarTaskContextUtils.logout()
            finish()
            // MainActivity is closed through ActivityStack as well as this screen, so logging out
            // leaves neither of them open.
            ActivityStack.getInstance().finishActivity(MainActivity::class.java)
        }
        // Returning true consumes the long press, so it does nothing and the click handler does
        // not also run afterwards.
        tv_current_version.setOnLongClickListener { true }
    }

    //隐藏URL切换按钮组
    private fun hideUrlGroup() {
        rg_url.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        onPageEnd("设置")
    }

    override fun onResume() {
        super.onResume()
        // Start and end use the same page name so that the two calls pair up.
        onPageStart("设置")
    }
}
