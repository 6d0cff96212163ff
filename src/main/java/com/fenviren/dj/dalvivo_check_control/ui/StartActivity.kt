/*
 * Splash screen that fades its root layout in and then routes to the login page or the main page.
 * initData wires the fade listener and queues a one-shot idle task that checks runtime permissions
 * and registers the push service. The fade starts straight away when all permissions are held, or
 * after the permission dialog returns. Its end triggers navigation based on the saved token. The
 * activity finishes itself once it stops, so it does not remain in the back stack.
 */
package com.fenviren.dj.dalvivo_check_control.ui

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.igexin.sdk.PushManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.service.push.DalvivoIntentService
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import com.fenviren.dj.dalvivo_check_control.ui.login.view.LoginActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity
import com.yanzhenjie.permission.AndPermission

/**
 * 启动页
 */
class StartActivity : BaseActivity() {

    private fun checkPermissions() {
        val per = arrayOf<String>(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
        )
        // The fade starts here only when every listed permission is already held; otherwise it
        // waits for onRequestPermissionsResult.
        if (AndPermission.hasPermissions(this, per)) {
            findViewById<ConstraintLayout>(R.id.cl_splash).startAnimation(mAlphaAnimation)
        } else {
            ActivityCompat.requestPermissions(this, per, mPermissionRequestCode)
        }
    }

    private val mPermissionRequestCode = 1

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The fade starts whatever the user chose, so denied permissions do not block navigation.
        if (requestCode == mPermissionRequestCode) {
            findViewById<ConstraintLayout>(R.id.cl_splash).startAnimation(mAlphaAnimation)
        }
    }

    private fun navigateToNextPage() {
        logInfo("token===${AppPreferences2.token}")
        // An empty token means no saved login, so the user is sent to LoginActivity.
        if (AppPreferences2.token.length == 0) {
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            )
        } else {
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAlphaAnimation.cancel()
    }

    override fun onStop() {
        super.onStop()
        // Finishing on stop removes the splash once the next page covers it, so Back does not
        // return here.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }


    private fun setupAnimationListener() {
        // A 2000 ms fade from 30% to full opacity; navigation waits for it to end.
        mAlphaAnimation.duration = 2000
        mAlphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                navigateToNextPage()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
    }

    private fun registerPush() {
        PushManager.getInstance().registerPushIntentService(applicationContext, DalvivoIntentService::class.java)
    }

    /**
     * Lazy, so the listener setup, both start calls and onDestroy all share one instance.
     */
    private val mAlphaAnimation by lazy { AlphaAnimation(0.3f, 1.0f) }

    override fun initData() {
        setupAnimationListener()

        //利用 IdleHandler 在主线程空闲时执行
        Looper.myQueue().addIdleHandler {
            // Navigation runs only when the fade ends. If any permission is missing, they are
            // requested first and the animation starts once the user has answered.
            checkPermissions()
            // Registers DalvivoIntentService with the SDK so pass-through messages reach it.
            registerPush()
            // Returning false removes the idle handler, so the permission check and push
            // registration run once.
            false
        }
    }

    override fun initView() {
    }

    override fun initListener() {
    }
}
