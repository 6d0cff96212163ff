/*
 * Holds withdrawal details for an account: whether withdrawing is allowed, the linked bank card,
 * an optional cap, a tip and a card verify status.
 */
package com.dalvivo.center.ui.account.model

data class WithdrawInfoBean(
    val canWithdraw: Boolean,
    val accountId: String,
    val businessNo: String?,
    val bankCardNo: String?,
    val bankName: String?,
    val maxWithdrawAmount: Int?,
    val withdrawTip: String,
    val bankCardVerifyStatus: Int?,
) {
    companion object {
        const val BANK_ING_STATUS = 0
        const val BANK_SUCCESS_STATUS = 1
        const val BANK_FAILED_STATUS = 2
    }
}
