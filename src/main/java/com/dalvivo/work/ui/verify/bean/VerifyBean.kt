/*
 * Plain data holders for verification records: a paged list model whose entries are VerifyDetail
 * items; the outer class holds no state.
 */
package com.dalvivo.work.ui.verify.bean

class VerifyBean {


    /**
     * list may be null, so callers must handle a page with no entries.
     */
    data class VerifyListModel(
        val lastPage:Boolean,
        val list:List<VerifyDetail>?,
        val pageNum:Int,
        val pageSize:Int,
        val pages:Int,
        val total:Int,
    )

    /**
     * Only applyPhone, reportSupplement and taskTypeUrl may be null.
     */
    data class VerifyDetail(
        val applyPhone: String?,
        val applyTime: String,
        val applyUser: String,
        val battery: String,
        val carId: String,
        val carTypeName: String,
        val companyName: String,
        val energy: Int,
        val limit: Boolean,
        val parkingAddress: String,
        val parkingName: String,
        val parkingType: String,
        val plateNum: String,
        val reportReason: String,
        val reportSupplement: String?,
        val state: String,
        val taskTypeUrl: String?,
        val totalParkingCount: Int,
        val usedParkingSpace: Int,
        val auditDesc: String,
        val workNo: String
    )
}
