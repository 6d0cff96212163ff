/*
 * Holds one bound bank card. Every field is nullable, and the class is Serializable so it can go
 * through Java serialization.
 */
package com.dalvivo.center.ui.account.model

import java.io.Serializable

data class BankCardBean(
    //账户ID
    val accountId: String?,
    //卡号
    val cardNo: String?,
    //银行名称
    val bankName: String?,
    //银行卡所在城市
    val bankCardCityName: String?,
    //绑卡时间
    val bindTime: String?,
    //真实姓名
    val userName: String?,
    //绑定状态 0绑定中，1绑定成功，2绑定失败
    val verifyStatus: Int?,
) : Serializable {
    companion object {

        /**
         * These are the verifyStatus codes: 0 means binding, 1 means bound, 2 means failed.
         */
        const val BANK_ING_STATUS = 0
        const val BANK_SUCCESS_STATUS = 1
        const val BANK_FAILED_STATUS = 2
    }
}
