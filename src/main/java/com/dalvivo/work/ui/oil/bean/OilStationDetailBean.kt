package com.dalvivo.work.ui.oil.bean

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
    val oilPriceList: List<OilPriceInfoBean>?,
    val personToGasDistance: Double?,
    val operatorId: String//运营商id
)
