/*
 * Holds one page of income and expense records. lastPage marks the final page, and list may be
 * null.
 */
package com.dalvivo.center.ui.account.model

data class IncomeExpendBean(
    val lastPage: Boolean,
    val list: List<IncomeExpendInfo>?
) {
    data class IncomeExpendInfo(
        val amount: Int,//金额 -32  表示-32 则 +32
        val tradeDesc: String,
        val createTime: Long
    )

}
