/*
 * Holds one work user's id, name and SIM, plus optional grid, child grid and city fields.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.model

/**
 * Only the three work user fields are non-null, and only the two city fields are read-only.
 */
data class TransferUserBean(
    var workUserId: String,
    var workUserName: String,
    var workUserSim: String,
    var gridId: String?,
    var gridName: String?,
    var childGridId: String?,
    var childGridName: String?,
    val cityName: String?,
    val cityCode: String?
)
