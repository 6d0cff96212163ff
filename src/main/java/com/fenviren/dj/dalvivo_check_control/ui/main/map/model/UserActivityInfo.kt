package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

/**
 * Description : 个人活动信息
 */
data class UserActivityInfo(
        val activityDetailUrl: String?,

        val activityId: String,
        val activityStatus: Int,
        val activityType: Int,
        val appBannerBackImg: String,
        val cityCode: String,
        val desc: String,
        val endTime: Long,
        val hiddenInBanner: Boolean,
        val hiddenInCenter: Boolean,
        val name: String,
        val startTime: Long)
