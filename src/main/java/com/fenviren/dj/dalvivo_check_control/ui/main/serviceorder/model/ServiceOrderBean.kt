/*
 * Carries one page of service tasks in list, together with paging counts and a lastPage flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model

data class ServiceOrderBean(
    val lastPage: Boolean,
    val list: List<ServiceInfo>,
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val total: Int
)
