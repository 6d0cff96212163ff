/*
 * Passes the logout screen's two actions straight to its model: sending an SMS code to a phone
 * number, and confirming the exit with that number and the code.
 */
package com.dalvivo.center.ui.logout.viewmodel

import com.dalvivo.center.ui.logout.model.UserLogoutModel
import com.dalvivo.newbase.viewmodel.BaseViewModel

class UserLogoutViewModel : BaseViewModel<UserLogoutModel>() {
    override fun getBaseModelClass(): Class<UserLogoutModel> {
        return UserLogoutModel::class.java
    }

    fun sendSmsCode(userPhone: String) {
        model.getCode(userPhone)
    }

    fun logoutWithCode(phoneNum: String, verificationCode: String) {
        model.confirmUserExit(phoneNum, verificationCode)
    }
}
