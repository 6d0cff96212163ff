/*
 * Wraps a single non-null Int clock-in status code.
 */
package com.dalvivo.work.ui.main.model

data class WorkClockStatusBean(
    //上班打卡状态
    val workStatus: Int
)
