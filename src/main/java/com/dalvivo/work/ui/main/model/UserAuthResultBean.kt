/*
 * Holds a user's authentication, deposit and work-address state in one data class, with nullable
 * fields for values that may be absent and non-null ones for cancelTips, carExceptionOffAuth and
 * usableNewDianMiApprove.
 */
package com.dalvivo.work.ui.main.model

/**
 * Status fields are bare Int codes whose meanings are not defined here; copy is shallow, so
 * addressImgUrls shares its list with the original.
 */
data class UserAuthResultBean(
    /*员工id*/
    val userId: String?,
    /*企业认证状态*/
    val companyAuthStatus: Int?,
    /*企业id*/
    val companyId: Int?,
    /*企业名称*/
    val companyName: String?,
    /*押金状态*/
    val depositStatus: Boolean?,
    /*押金状态描述*/
    val depositStatusDesc: String?,
    /*滴米认证失败原因*/
    val dianmiAuthenReason: String?,
    /*滴米认证状态*/
    val dianmiAuthenStatus: Int?,
    /*邀请地址*/
    val inviteAdress: String?,
    val inviteTime: String?,//邀请时间
    /*司机认证状态*/
    val driverAuthenStatus: Int?,
    val ignoreOffTrain: Int?,
    val ignoreOffTrainReason: String?,
    val lineTrain: Boolean?,
    /*手机号认证状态*/
    val phoneAuthenStatus: Int?,
    /*人脸认证失败原因*/
    val realAuthenReason: String?,
    /*人脸认证状态*/
    val realAuthenStatus: Int?,
    /*工作地址图片*/
    val addressImgUrls: List<String>?,
    val addressLat: Double?,
    val addressLon: Double?,
    val cancelTips: String,
    /*车辆异常离线*/
    val carExceptionOffAuth: Boolean,
    val usableNewDianMiApprove: Boolean,
)
