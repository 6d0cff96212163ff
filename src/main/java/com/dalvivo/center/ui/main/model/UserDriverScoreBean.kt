/*
 * Describes one user's score record with city, role, punishment window and timestamps; no field is
 * nullable.
 */
package com.dalvivo.center.ui.main.model

data class UserDriverScoreBean(
    val cityCode: String,
    val cityName: String,
    val cleanScoreTime: String,
    val createTime: String,
    val firstWorkTime: String,
    val id: Int,
    val isFreeze: Int,//是否被冻结
    val phone: String,//电话
    val punishmentEndTime: String,
    val punishmentStartTime: String,
    val roleId: String,
    val score: Int,//工分
    val updateTime: String,
    val userId: String,
    val userName: String//名字
)
