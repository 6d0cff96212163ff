package com.dalvivo.center.ui.phone.viewmodel

import com.dalvivo.center.ui.phone.model.PhoneModel
import com.dalvivo.newbase.viewmodel.BaseViewModel

/**
 * Forwards phone login, phone binding and verification-code requests unchanged to PhoneModel.
 */
class PhoneViewModel : BaseViewModel<PhoneModel>() {

    override val baseModelClass2: Class<PhoneModel>
        get() = PhoneModel::class.java

    fun login(phoneNum: String, code: String) {
        model.login(phoneNum, code)
    }

    fun bindPhone(phoneNum: String, code: String) {
        model.bindPhone(phoneNum, code)
    }

    fun sendVerifyCode(phoneNum: String) {
        model.sendVerifyCode(phoneNum)
    }
}
