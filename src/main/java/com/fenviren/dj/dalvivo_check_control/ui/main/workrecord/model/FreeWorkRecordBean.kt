/*
 * One page of free work records, plus a flag telling whether it is the last page.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model

data class FreeWorkRecordBean(
    val currentPage: Int,
    val lastPage: Boolean,
    val list: List<FreeWorkRecordInfo>
)
