/*
 * Launch screen that clears stored server URLs, listens on a bus for token expiry, and then routes
 * the user onward. After the view is attached, it copies the map style asset, starts analytics and
 * push, and checks whether consent was already given today. If not, a policy dialog is shown, and
 * agreeing to it saves the time and continues. Routing reads two stored tokens and a stored work
 * mode, either fetching the mode from the server or choosing login, MainActivity or
 * WorkMainActivity directly. It then requests permissions, whose callbacks are empty.
 */
package com.dalvivo.crowdsource

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.view.animation.AlphaAnimation
import androidx.collection.ArrayMap
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setStatusBarStyle
import com.dalvivo.base.push.DalvivoIntentService
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.common.base.activity.BaseActivity
import com.dalvivo.crowdsource.newlogin.NewLoginActivity
import com.dalvivo.crowdsource.widget.CDPolicyTipDialog
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.ui.main.view.WorkMainActivity
import com.igexin.sdk.PushManager
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlin.LazyThreadSafetyMode

/**
 * 项目启动页
 */
class StartActivity : BaseActivity() {

    /**
     * A no-argument Handler binds to the creating thread's looper; it is first touched on the main
     * thread, so unsynchronized lazy init is enough.
     */
    private val handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    private val animation by lazy { AlphaAnimation(0.3f, 1.0f) }

    /**
     * The lambda runs when the user agrees: it stores now as the consent time, so later launches
     * on the same day skip the dialog.
     */
    private val policyDialog by lazy(LazyThreadSafetyMode.NONE) {
        CDPolicyTipDialog(this@StartActivity) {
            AppPreferences.setCdPolicyShowTime(System.currentTimeMillis())
            loginOrMain()
        }
    }

    // 初始化布局文件id
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initListener() {
    }

    /**
     * 接收token过期的广播
     */
    private fun observeTokenExpired(){
        // Bound to this activity's lifecycle, so no events are delivered after it is destroyed.
        LiveDataBus.get()
            .with("busKey", BusState.StringBusState::class.java)
            .observe(this, {
                // Only the "tokenExpired" key acts; a null value or any other key falls through
                // and is ignored.
                when (it?.key) {
                    "tokenExpired" -> {
                        startActivity(Intent(this, NewLoginActivity::class.java))
                        finish()
                    }
                    else -> {
                    }
                }
            })
    }


    /**
     * Session state is cleared and the expiry observer registered before any routing work is
     * queued.
     */
    override fun initData() {
        clearSessionState()
        observeTokenExpired()
        // Posting through the decor view and then the handler queues the startup work behind
        // pending view work, so the layout can be drawn first.
        window.decorView.post {
            handler.post {
                initBaseServices()

                initUmeng()

                registerPushService()

                checkPrivacyPolicy()
            }
        }
    }

    override fun initView() {
        // 状态栏颜色
        setStatusBarStyle(this)
        // 加入activity栈
        ActivityStack.instance.addActivity(this)
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending runnable, so queued startup
     * work cannot run on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 移除延迟回调
        handler.removeCallbacksAndMessages(null)
        // 移除对话框
        policyDialog.dismissSafely()
        // 移除Activity
        ActivityStack.instance.removeActivity(this)
    }

    /**
     * 友盟初始化
     */
    private fun initUmeng() {
        UMConfigure.init(
            this,
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        // AUTO mode records page views without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * push 初始化
     */
    private fun registerPushService() {
        // Any exception is printed and swallowed, so a push failure never stops the privacy check
        // that follows.
        try {
            PushManager.getInstance().registerPushIntentService(
                this.applicationContext,
                DalvivoIntentService::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检查是否需要弹出隐私合规相关弹窗
     */
    private fun checkPrivacyPolicy() {
        // 当天已同意过则不再弹窗
        val showTime = AppPreferences.getCdPolicyShowTime()
        // Example: consent saved at 09:00 today gives isToday true and goes straight to routing,
        // while consent saved yesterday shows the dialog again.
        val time = DateUtils.formatFullDateTime(showTime)
        if (!DateUtils.isToday(time)) {
            policyDialog.show()
        } else {
            loginOrMain()
        }
    }

    /**
     * 路由跳转，并申请权限
     */
    private fun loginOrMain() {
        // Routing starts before the permission request, and the empty callbacks mean the grant
        // result never changes the destination.
        checkLogin()
        checkPermissions(this@StartActivity, arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO), {
        }, {
        })
    }

    /**
     * 拉取当前有没有工作模式
     */
    private fun loadWorkMode() {
        val map = ArrayMap<String, Any>()
        // An empty map is sent with request code 3; if request returns null, nothing is observed
        // and this screen stays open.
        CommonFragmentHolder(this).request(3, map)
            ?.observe(this, {
                when (it) {
                    is Result.Status -> {
                        // The text is compared with FREE_WORK_CAR_TASK, while checkLogin's gate
                        // uses FREE_WORK.
                        if (it.text == CarTaskContextUtils.WorkModeEnum.FREE_WORK_CAR_TASK.workModeId) {
                            // 自由模式
                            startMainActivity()
                        } else {
                            // 其他模式
                            startWorkMainActivity()
                        }
                        // Finishing after the start keeps this launch screen out of the back
                        // stack.
                        finish()
                    }
                    else -> if (!isFinishing) {
                        // A failed request gives no mode: open the work home, as other modes do,
                        // unless an expired token has already sent the user to login.
                        startWorkMainActivity()
                        finish()
                    }
                }
            })
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    private fun startWorkMainActivity() {
        val intent = Intent(this, WorkMainActivity::class.java)
        startActivity(intent)
    }

    /**
     *  清除部分session
     */
    private fun clearSessionState() {
        // Both preference stores are reset on every launch, so each run starts without a saved
        // server URL.
        AppPreferences.setServerUrl("")//服务器地址
        AppPreferences2.serverUrl = ""
    }

    /**
     * 初始化一些服务
     */
    private fun initBaseServices() {
        //拷贝地图样式文件
        ImageUtils.copyMapStyleAsset(this)
    }

    /**
     * 关于路由设计的部分
     */
    private fun checkLogin() {
        val ssoToken = AppPreferences2.token
        val isFreeWorkMode = AppPreferences.getWorkModePreferences() == CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId
        // 两个token都不为空，而且是自由模式，去拉取模式
        if (isFreeWorkMode &&
            AppPreferences.token.isNotEmpty() &&
            ssoToken.isNotEmpty()) {
            // This branch does not finish here; loadWorkMode finishes once the server answers.
            loadWorkMode()
        } else {
            // 其他的做路由判断
            when {
                // Order matters: both empty goes to login, only the business token empty goes to
                // MainActivity, and a present business token goes to WorkMainActivity even when
                // the SSO token is empty.
                AppPreferences.token.isEmpty() && ssoToken.isEmpty() -> {
                    //  两个token都为空,去登录页面
                    startActivity(Intent(this, NewLoginActivity::class.java))
                }
                AppPreferences.token.isEmpty() -> {
                    //  业务token为空,去主页
                    startMainActivity()
                }
                else -> {
                    //  业务token不为空,去工作主页
                    startWorkMainActivity()
                }
            }
            // Every branch of the when ends here, so the launch screen closes after any direct
            // route.
            finish()
        }
    }
}
