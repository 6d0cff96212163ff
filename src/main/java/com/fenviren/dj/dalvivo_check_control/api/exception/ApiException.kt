package com.fenviren.dj.dalvivo_check_control.api.exception

/**
 * A server reply whose code is not success, carried as an exception with the server's code.
 */
class ApiException(val errorCode: Int, message: String?) : RuntimeException(message) {

    companion object {
        val needPayCode get() = ApiErrorCode.getCode1129() // 需缴纳保证金
        val freeCarCode get() = ApiErrorCode.getCode1000043() // 空闲车辆提示
        val grabConfirmCode get() = ApiErrorCode.getCode1124() // 抢单需确认
        val grabRemindCode get() = ApiErrorCode.getCode1126() // 抢单提醒
        val requireExamCode get() = ApiErrorCode.getCode1133() // 需参加考试
    }
}
