package com.dalvivo.commonlib.excard

import android.graphics.Bitmap

/**
 * status is the only required field; every other field defaults to null when the read does not
 * supply it.
 */
data class ExCardResultBean(
    var status: Boolean,
    var name: String? = null,//姓名
    var idCardNo: String? = null,//身份证号码
    var sex: String? = null,//身份证性别
    var nation: String? = null,//身份证民族
    var address: String? = null,//身份证地址
    var validityStart: Int? = null,//有效期开始
    var validityEnd: Int? = null,//有效期结束
    var driveCardNo: String? = null,//驾驶证号码
    var bitmap: Bitmap? = null,//头像
    var driverType: String? = null,//驾驶证准驾车型
    var birthday: String? = null,//生日
    var firstDate: String? = null,//初次领证日期
    var nationality: String? = null,//驾驶证国籍
)
