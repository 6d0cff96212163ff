/*
 * One page of DetailInfo entries, together with its page number, page size, page count and total.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model

data class OutCarInfoDetail(
    val lastPage: Boolean,
    val list: List<DetailInfo>,
    val pageNum: Int,
    val pageSize: Int,
    val pages: Int,
    val total: Int
)
