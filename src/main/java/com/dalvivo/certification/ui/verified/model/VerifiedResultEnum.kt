/*
 * Maps verification status codes to display text.
 */
package com.dalvivo.certification.ui.verified.model

enum class VerifiedResultEnum(val status: Int, val desc: String) {

    //主状态  0.未认证/点检失败 >> 账号后台创建时  1.未绑定/绑定失败 2.审核中 3.已完成 4.已拒绝
    ING_STATUS(2, "审核中…"),
    SUCCESS_STATUS(3, "认证通过"),
    FAILED_STATUS(4, "抱歉，请重新上传您的身份证信息");


    companion object {
        fun getStatusDesc(statusId: Int): String {
            // Scans values() in turn, so an unlisted id such as 0 or 1 falls back to the
            // ING_STATUS text.
            return values().find { it.status == statusId }?.desc ?: ING_STATUS.desc
        }
    }
}
