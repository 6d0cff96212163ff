/*
 * Holds the activity and login callback; both are lateinit, so they must be set before use.
 */
package com.dalvivo.crowdsource.login.base

import android.app.Activity
import com.dalvivo.crowdsource.login.base.callback.LoginCallback

abstract class BaseLoginHelper {


    lateinit var activity: Activity


    lateinit var mILogin: LoginCallback


}
