/*
 * Nullable car-space, region and floor flags plus underground parking entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model

data class ParkingFloorBean(
        var carSpace: Boolean?,
        var region: Boolean?,
        var floor: Boolean?,
        var undergroundParkingVoList: List<ParkingInfo>?
) {
    /**
     * Single parking entry; id, name and upDetailType all nullable.
     */
    data class ParkingInfo(
            var parkingId: String?,
            var name: String?,
            var upDetailType: String?
    )
}
