package com.fenviren.dj.dalvivo_check_control.ui.login.view

import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity

/**
 * Shows the login protocol page. The extra "loginProtocol" is "1" for the user protocol and "2"
 * for the privacy policy (login screen and the agreement dialog); both are parts of the one
 * user/privacy protocol page.
 */
class ProtocolActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.cartask_activity_protocol

    override fun initView() {
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_title).setText(
            if (intent.getStringExtra("loginProtocol") == "2") R.string.cartask_privacy_protocol else R.string.cartask_user_protocol
        )
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_view)
            .loadUrl("http://web.example/h5/crowdsource/user_privacy_protocol.html?r=${System.currentTimeMillis()}")
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger { finish() }
    }
}
