/*
 * Login step that receives an optional completion block to run.
 */
package com.dalvivo.crowdsource.login.base.callback

interface LoginCallback {

    fun onComplete(onComplete: (()->Unit)?)

}
