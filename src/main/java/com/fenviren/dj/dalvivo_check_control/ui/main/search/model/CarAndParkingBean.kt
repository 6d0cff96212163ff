package com.fenviren.dj.dalvivo_check_control.ui.main.search.model

/**
 * Search result of car/getListCarAndParking: the cars whose plate and the parkings whose name
 * match the keyword.
 */
data class CarAndParkingBean(
    val carList: List<CarList> = emptyList(),
    val parkingList: List<ParkingList> = emptyList()
) {
    data class CarList(val carId: String = "", val plateNum: String = "")

    data class ParkingList(val parkingId: String = "", val parkingName: String = "")
}
