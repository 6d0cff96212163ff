/*
 * Login helper: call initLoginCallback before login, which hands the completion block to that
 * callback; initActivity only stores the activity.
 */
package com.dalvivo.crowdsource.login.base

import android.app.Activity
import com.dalvivo.crowdsource.login.base.callback.LoginCallback

class LoginHelper : BaseLoginHelper() {


    fun login(onComplete: (() -> Unit)?) {
        mILogin.onComplete(onComplete)
    }


    fun initActivity(context: Activity) {
        this.activity = context
    }

    fun initLoginCallback(login: LoginCallback) {
        this.mILogin = login
    }

}
