/*
 * Holds one record's name, role, grid and city labels plus day and month counts, ranks and points,
 * with a non-null list of city entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.model

/**
 * @ClassName UserInfoBean
 */
data class UserInfoBean(
    var userName: String,
    var sim: String,
    var gridName: String?,
    var roleName: String?,
    var onWorkTime: Long,
    var dayCount: Int,
    var dayRank: Int,
    var monthCount: Int,
    var monthRan: Int,
    var dayPoint: Double,
    var monthPoint: Double,
    var cityName: String?,
    val showEnterCrowd: Boolean?,
    var listCity: List<CityInfo>
) {
    /**
     * Each entry of listCity pairs a city code and name with latitude and longitude, and as a data
     * class compares equal by all four values.
     */
    data class CityInfo(
        var cityCode: String,
        var cityName: String,
        var lat: Double,
        var lon: Double
    )
}
