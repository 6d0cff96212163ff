/*
 * Holds a deposit amount as text, a status code with its display text, and a separate return
 * status.
 */
package com.dalvivo.center.ui.account.model

data class DepositInfoBean(
    val amount: String,
    val status: Int,
    val statusDesc: String,
    val returnStatus: Int
) {
    companion object {
        //保证金状态（1初始状态 2 处理中 3 成功状态 4失败  5退款失败请更换银行卡）
        const val INIT_STATUS = 1
        const val ING_STATUS = 2
        const val SUCCESS_STATUS = 3
        const val FAILED_STATUS = 4
        /**
         * The refund failed and the bank card must be changed.
         */
        const val BANK_FAILED_STATUS = 5


    }
}
