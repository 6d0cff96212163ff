/*
 * Holds a service order count; zero means all are completed.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.model

data class ServiceOrderCountBean(
    //0已完成数量  >0未完成数量
    val count: Int?,
    val countValue: String?
)
