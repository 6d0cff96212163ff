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

    private var code1029 = 1029
    private var code1040 = 1040
    private var code1005 = 1005
    private var code1071 = 1071
    private var code1080 = 1080
    private var code1060 = 1060
    private var code1000043 = 1000043
    private var code1122 = 1122
    private var code1124 = 1124
    private var code1129 = 1129
    private var code1133 = 1133
    private var code1104 = 1104
    private var code1026 = 1026
    private var code1126 = 1126


    private var codeNeg101= -101

    private var codeNeg102 = -102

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
