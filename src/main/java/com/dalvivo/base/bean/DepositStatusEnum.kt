package com.dalvivo.base.bean

/**
 * 押金状态
 */
enum class DepositStatusEnum(val status : Int, val statusDesc : String) {

    /**
     * 已缴纳
     */
    PAID(1, "已缴纳"),

    /**
     * 未缴纳
     */
    UNPAID(2, "未缴纳"),

    /**
     * 免保证金
     */
    FREE(3, "免保证金"),

    /**
     * 处理中
     */
    PAYING(4, "处理中")

}
