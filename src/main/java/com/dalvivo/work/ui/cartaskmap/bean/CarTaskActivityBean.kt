/*
 * Holds one activity's fields; only activityDetailUrl may be null, and both times are Long values.
 */
package com.dalvivo.work.ui.cartaskmap.bean

data class CarTaskActivityBean(
    val activityDetailUrl: String?,
    val activityId: String,
    val activityStatus: Int,
    val activityType: Int,
    val appBannerBackImg: String,
    val cityCode: String,
    val desc: String,
    val endTime: Long,
    val name: String,
    val startTime: Long,
)
