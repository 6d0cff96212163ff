/*
 * Runs phone-and-SMS-code login: it checks the input, asks LoginViewModel (through the
 * LoginActivityExt helpers) to send a code or log in, and reacts to each ViewState it posts. A
 * MsgState starts a countdown on the send-code button. A LoginState stores the token, city and
 * coordinates in AppPreferences2, sends a bus message and opens MainActivity. The text watcher
 * re-checks both fields on every edit to set which buttons are enabled.
 */
package com.fenviren.dj.dalvivo_check_control.ui.login.view

import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.map.cache.DescriptorCacheManager
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getStringRes
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidPhone
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.login.viewmodel.LoginViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import com.fenviren.dj.dalvivo_check_control.widget.TimerCount

class LoginActivity :
    BaseMVVMActivity<LoginViewModel>(),
    TextWatcherCallbacks,
    TextView.OnEditorActionListener {

    /**
     * Built on first access, so the views it looks up must already be inflated; 60_000 ms with
     * 1_000 ms ticks gives 60 steps.
     */
    private val mTimerCount by lazy {
        TimerCount(
            60_000L,
            1_000L,
            findViewById<EditText>(R.id.et_phone),
            findViewById<TextView>(R.id.tv_send_code)
        )
    }

    override fun getLayoutId() = R.layout.cartask_activity_login

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)
        refreshViewModel()
        // Empties the DescriptorCacheManager cache each time this screen initialises.
        clearSession()

        // Reset to an empty string here; a successful LoginState writes the current epoch
        // milliseconds.
        AppPreferences2.loginTime = ""

        // Starts disabled; afterTextChanged enables it once both fields are valid.
        findViewById<Button>(R.id.btn_login).isEnabled = false
        showSoftInput(findViewById<EditText>(R.id.et_phone))
    }

    override fun initListener() {
        super.initListener()
        with(findViewById<EditText>(R.id.et_phone)) {
            addTextChangedListener(this@LoginActivity)
        }
        with(findViewById<EditText>(R.id.et_code)) {
            addTextChangedListener(this@LoginActivity)
        }
        findViewById<EditText>(R.id.et_phone).setOnEditorActionListener(this)
        findViewById<EditText>(R.id.et_code).setOnEditorActionListener(this)

        findViewById<TextView>(R.id.tv_send_code).clickWithTrigger {
            // The send-code click checks the phone with isValidPhone before asking for a code; an
            // invalid number only shows a toast.
            if (!isValidPhone(getPhoneNumber())) {
                showToast(R.string.toast_phone_error)
                return@clickWithTrigger
            }

            getAuthCode()
        }

        findViewById<Button>(R.id.btn_login).clickWithTrigger {
            // Clears the previous error text before a new attempt.
            findViewById<TextView>(R.id.tv_error_tips).text = ""
            if (!isValidPhone(getPhoneNumber())) {
                showToast(R.string.toast_phone_error)
                return@clickWithTrigger
            }

            login()
        }

        findViewById<TextView>(R.id.tv_protocol_first).clickWithTrigger {
            // Both protocol links open ProtocolActivity and differ only in the loginProtocol
            // extra, "1" here and "2" below.
            val intent = Intent(this, ProtocolActivity::class.java)
            intent.putExtra("loginProtocol", "1")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_protocol_second).clickWithTrigger {
            val intent = Intent(this, ProtocolActivity::class.java)
            intent.putExtra("loginProtocol", "2")
            startActivity(intent)
        }
    }

    /**
     * Both readers are public because the LoginActivityExt extensions call them.
     */
    fun getPhoneNumber(): String = findViewById<EditText>(R.id.et_phone).textOf()

    fun getVerifyCode(): String = findViewById<EditText>(R.id.et_code).textOf()

    private fun refreshViewModel() {
        viewModel?.onDestroy()
    }

    private fun clearSession() {
        DescriptorCacheManager.getInstance().clear()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(R.color.cffffff)
        hideChangeUrl()
    }

    /**
     * 隐藏【切换服务器】
     */
    private fun hideChangeUrl() {
        findViewById<TextView>(R.id.tv_change_url).visibility = View.GONE
    }

    override fun getViewModelClass() = LoginViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Each posted state maps to one UI reaction; unlisted state types are ignored.
        viewModel?.state?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> {
                    showLoading(getStringRes(it.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is ErrorState -> {
                    // Errors appear as a toast and in tv_error_tips, which keeps the text until a
                    // login click or MsgState clears it.
                    showToast(
                        this,
                        it.errorMsg
                    )
                    findViewById<TextView>(R.id.tv_error_tips).text = it.errorMsg
                }
                is LoginViewModel.MsgState -> {
                    findViewById<TextView>(R.id.tv_error_tips).text = ""
                    showToast(this, "验证码发送成功")
                    // Starts the 60-second countdown; afterTextChanged keeps tv_send_code disabled
                    // until mTimerCount reports finished.
                    mTimerCount.start()
                }
                is LoginViewModel.LoginState -> {

                    AppPreferences2.loginTime = System.currentTimeMillis().toString()
                    AppPreferences2.token = it.loginInfo.token
                    // Falls back to aMapLocCityCode when the server sends no cityCode.
                    AppPreferences2.cityCode = (
                        it.loginInfo.cityCode ?: AppPreferences2.aMapLocCityCode
                    )
                    // The two checks run in order and the second wins: if the server city differs
                    // from aMapLocCityCode but equals locCityCode, lat/lng are first set from the
                    // server and then replaced by locLat/locLng. A null server coordinate leaves
                    // the stored value unchanged.
                    if (it.loginInfo.cityCode != AppPreferences2.aMapLocCityCode) {
                        if (it.loginInfo.lat != null) {
                            AppPreferences2.lat = it.loginInfo.lat.toString()
                        }
                        if (it.loginInfo.lon != null) {
                            AppPreferences2.lng = it.loginInfo.lon.toString()
                        }
                    }
                    if (it.loginInfo.cityCode == AppPreferences2.locCityCode) {
                        AppPreferences2.lat = AppPreferences2.locLat
                        AppPreferences2.lng = AppPreferences2.locLng
                    }
                    // Sent only after the token and city are stored.
                    sendBusMsg(BusState.StringBusState("cartask_initToken"))
                    showToast(R.string.toast_login_success)
                    startActivity(Intent(this, MainActivity::class.java))
                    // Finishing removes the login screen, so its onDestroy runs and cancels the
                    // timer.
                    finish()
                }
            }
        })
    }

    /**
     * 手机号与验证码输入监听
     */
    override fun afterTextChanged(s: Editable?) {
        // Runs after every edit in either field and works out both buttons' enabled state from
        // scratch.
        val btnLogin = findViewById<Button>(R.id.btn_login)
        // 手机号有效且验证码为6位
        if (isValidPhone(
                getPhoneNumber()
            ) && getVerifyCode().length == 6
        ) {
            // Example: a valid phone with a 5-character code leaves the button disabled; the sixth
            // character enables it.
            btnLogin.isEnabled = true
            btnLogin.isClickable = true
        } else {
            btnLogin.isEnabled = false
            btnLogin.isClickable = false
        }

        // 发送验证码是否可用
        val tvSendCode = findViewById<TextView>(R.id.tv_send_code)
        // Uses a plain length check of 11 rather than isValidPhone, and stays disabled while the
        // countdown is still running.
        if (getPhoneNumber().length == 11 && mTimerCount.isFinished) {
            tvSendCode.isEnabled = true
            tvSendCode.isClickable = true
        } else {
            tvSendCode.isEnabled = false
            tvSendCode.isClickable = false
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, ActivityStack.exitApp is also called, so pressing back
        // on this screen goes through the app-exit path.
        ActivityStack.getInstance().exitApp(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().remove(this)
        mTimerCount.cancel()

        hideSoftInput()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_DONE triggers login(); returning false leaves the event unconsumed, so
        // the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login()
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        trackPageEnd("登录")
    }

    override fun onResume() {
        super.onResume()
        trackPageStart("登录")
    }
}
