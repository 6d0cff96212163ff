/*
 * Forwards the login, bind-phone and send-code calls unchanged to checkPhone, confirmModifyPhone
 * and sendNewPhoneCode on the PhoneModel that getBaseModelClass names, and returns nothing to the
 * caller.
 */
package com.dalvivo.center.ui.phone.viewmodel

import com.dalvivo.center.ui.phone.model.PhoneModel
import com.dalvivo.newbase.viewmodel.BaseViewModel

class PhoneViewModel : BaseViewModel<PhoneModel>() {

    override fun getBaseModelClass(): Class<PhoneModel> =
        PhoneModel::class.java

    fun login(phoneNum: String, code: String) {
        model.checkPhone(phoneNum, code)
    }

    fun bindPhone(phoneNum: String, code: String) {
        model.confirmModifyPhone(phoneNum, code)
    }

    fun sendVerifyCode(phoneNum: String) {
        model.sendNewPhoneCode(phoneNum)
    }
}
