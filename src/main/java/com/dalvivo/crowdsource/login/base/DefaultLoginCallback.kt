/*
 * Login callback that runs the given completion block at once, if there is one.
 */
package com.dalvivo.crowdsource.login.base

import com.dalvivo.crowdsource.login.base.callback.LoginCallback

class DefaultLoginCallback : LoginCallback {

    override fun onComplete(onComplete: (() -> Unit)?) {
        onComplete?.invoke()
    }
}
