/*
 * Holds one banner activity's details. Both URLs may be null, and INVITING_NEW names one
 * activityType value.
 */
package com.dalvivo.work.ui.main.model

data class BannerBean(
    val activityId: String,
    val activityType: Int,
    val activityUrl: String?,
    val backgroundUrl: String?,
    val desc: String,
    val name: String,
    val timeRangeDesc: String,
    val pickStatus: Int
){
    companion object {
        const val INVITING_NEW = 5
    }
}
