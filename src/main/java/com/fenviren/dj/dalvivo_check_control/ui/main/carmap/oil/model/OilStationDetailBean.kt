package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

/**
 *
 *   油站详情
 **/
data class OilStationDetailBean(
    val gasAddress: String,
    val gasAddressLatitude: Double,
    val gasAddressLongitude: Double,
    val gasId: String,
    val gasName: String,
    val gasType: Int,
    val oilPriceList: List<OilPricesInfo>?,
    val personToGasDistance: Double?,
    val operatorId: String//运营商id
)
