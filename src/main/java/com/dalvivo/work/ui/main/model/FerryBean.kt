/*
 * Immutable snapshot of an employee's identity, access flags and current car, order, badge,
 * parking and approval references; the five reference IDs are nullable, so callers must check
 * them.
 */
package com.dalvivo.work.ui.main.model

data class FerryBean(
    val companyId: Int,
    val employeeId: String,
    val employeeName: String,
    val hasApproveAccess: Boolean,//	审批权限
    val hasTravelAccess: Boolean,//	出差权限
    val hasApproveTask: Boolean,//	是否有未审批订单
    val hasApprovedTask: Boolean,//	否有已审批记录
    val phoneNum: String,
    val userId: String,
    val carId: String?,//车辆no
    val taskNo: String?,//当前订单No
    val workNo: String?,//当前工牌No
    val parkingId: String?,//当前停车点No
    val approveTaskNo: String?,//当前审批的申请订单No
)
