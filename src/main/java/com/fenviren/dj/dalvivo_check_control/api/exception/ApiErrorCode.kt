/*
 * Holds the numeric response codes that request results are compared against. Each code is a
 * mutable @JvmField, so Java reads it as a plain static field and it can be reassigned at runtime.
 * The readable-name properties and the getCodeXxx functions read these fields on every access, so
 * changing a field changes every alias of it. ErrorCodeConstants groups the grab-order codes, four
 * taken from ApiException and one from this object.
 */
package com.fenviren.dj.dalvivo_check_control.api.exception

/**
 * 请求响应码
 */
object ApiErrorCode {

    /**
     * 成功
     */
    @JvmField
    var successCode = 200

    @JvmField
    var code1002 = 1002

    @JvmField
    var code1003 = 1003

    @JvmField
    var code1004 = 1004

    @JvmField var code1029 = 1029
    @JvmField var code1040 = 1040
    @JvmField var code1005 = 1005
    @JvmField var code1071 = 1071
    @JvmField var code1080 = 1080
    @JvmField var code1060 = 1060
    @JvmField var code1000043 = 1000043
    @JvmField var code1122 = 1122
    @JvmField var code1124 = 1124
    @JvmField var code1129 = 1129
    @JvmField var code1133 = 1133
    @JvmField var code1104 = 1104
    @JvmField var code1026 = 1026
    @JvmField var code1126 = 1126


    @JvmField var codeNeg101= -101

    @JvmField var codeNeg102 = -102

    // The names the screens use for the codes above.
    val SUCCESS get() = successCode
    /**
     * SUCCESS and SUCCESS_CODE both read successCode each time, so they always agree, even after
     * successCode is reassigned.
     */
    val SUCCESS_CODE get() = successCode
    /**
     * Custom getters rather than stored copies: if code1005 is set to another number,
     * closeDoorFailedWithParking returns that new number.
     */
    val closeDoorFailedWithParking get() = code1005 // 关门失败，需确认停车位置
    val powerOffFailed get() = code1029 // 断电失败
    val closeDoorFailed get() = code1040 // 关门失败
    val upDownRequired get() = code1071 // 需选择上下架
    val carDownRequired get() = code1080 // 需填写下架原因
    val reserveTransferUnfinished get() = code1104 // 预约转运中，结束需填写原因
    val carConditionRequired get() = code1026 // 需填写车况
    /**
     * cityCodeInvalid and getCode1060 both read code1060, so either form gives the same value.
     */
    val cityCodeInvalid get() = code1060
    val examRequiredCode get() = code1133 // 需参加考试
    /**
     * Unlike the aliases around it, this is a stored literal backed by none of the fields above,
     * so reassigning a field never affects it.
     */
    val CODE_TASK_ERROR = 200008 // 工单已结束
    val CODE_NEG_102 get() = codeNeg102

    /** Codes the grab-order calls answer with; each one opens its own prompt. */
    object ErrorCodeConstants {
        /**
         * Each getter forwards to ApiException at read time, so these follow whatever ApiException
         * holds; only trafficViolationCode reads this object.
         */
        val freeCarCode get() = ApiException.freeCarCode
        val grabConfirmCode get() = ApiException.grabConfirmCode
        /**
         * The name differs from its source: otherCheckCode returns ApiException.grabRemindCode.
         */
        val otherCheckCode get() = ApiException.grabRemindCode
        val examRequiredCode get() = ApiException.requireExamCode
        val trafficViolationCode get() = ApiErrorCode.code1122
    }

    /**
     * Each getCodeXxx function returns its field's current value with no caching, giving a method
     * form of the same number.
     */
    fun getCode1026(): Int {
        return code1026
    }

    fun getCode1080(): Int {
        return code1080
    }

    fun getCode1071(): Int {
        return code1071
    }

    fun getCodeNeg101(): Int {
        return codeNeg101
    }

    fun getCode1126(): Int {
        return code1126
    }

    fun getCode1104(): Int {
        return code1104
    }

    fun getCode1029(): Int {
        return code1029
    }

    fun getCode1005(): Int {
        return code1005
    }

    fun getCode1040(): Int {
        return code1040
    }

    fun getCodeNeg102(): Int {
        return codeNeg102
    }

    fun getCode1133(): Int {
        return code1133
    }

    fun getCode1060(): Int {
        return code1060
    }

    fun getCode1000043(): Int {
        return code1000043
    }

    fun getCode1129(): Int {
        return code1129
    }

    fun getCode1124(): Int {
        return code1124
    }

    fun getCode1122(): Int {
        return code1122
    }


}
