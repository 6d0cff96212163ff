/*
 * Holds one page of route plans, a lastPage flag with a nullable list of per-parking entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.model

/**
 * @Package: com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.model
 * @ClassName: RoutingTableBean
 * @Description: 线路计划列表
 */
data class RoutingTableBean(
    val lastPage: Boolean,
    val list: List<RoutingTableInfo>?
) {
    /**
     * All car counts may be null, while parkingId and parkingName are always present.
     */
    data class RoutingTableInfo(
        val chargeCarNum: Int?,
        val oilCarNum: Int?,
        val parkingId: String,
        val parkingName: String,
        val scheduleCarNum: Int?,
        val totalCarNum: Int?
    )
}
