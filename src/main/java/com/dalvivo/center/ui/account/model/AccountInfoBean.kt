package com.dalvivo.center.ui.account.model

/**
 * amount and frozenAmount may be null; the other fields are non-null.
 */
data class AccountInfoBean(
    val accountId: String,
    val accountType: String,
    val amount: Int?,
    val frozenAmount: Int?,
    val userId: String,
    //保证金状态 -1 无需交保证金 0 待交保证金  5待审核  1已缴纳保证金 2已退保证金 3退款中 4退还保证金失败 6退保证金失败-银行卡错误
    //6 需要跳转到银行卡页面修改卡
    val depositStatus: Int,//根据状态来进行文字提示
    val depositStatusDesc: String//展示文案
)
