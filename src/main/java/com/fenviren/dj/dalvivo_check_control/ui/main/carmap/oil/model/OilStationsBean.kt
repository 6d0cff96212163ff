/*
 * Holds one page of fuel station results, with a nullable last-page flag and a nullable station
 * list.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

data class OilStationsBean(
    val lastPage: Boolean?,
    val list: List<OilStationsInfo>?
) {
    data class OilStationsInfo(
        val distance: Double?,
        val gasAddress: String,
        val gasAddressLatitude: Double?,
        val gasAddressLongitude: Double?,
        val gasId: String,
        val gasLogoSmall: String,
        val gasName: String,
        val operatorId: String,
        val priceYfq: Double,
        val discountPrice: Double,
        val operatorTypeDesc: String
    )
}
