/*
 * Holds one grid's parking order counts per string key and time description.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model

data class CarDemandStatisticsBean(
    var gridId: String,
    var gridName: String,
    var dateTimeDesc: String,
    var parkingOrderCount: Map<String, Long>
)
