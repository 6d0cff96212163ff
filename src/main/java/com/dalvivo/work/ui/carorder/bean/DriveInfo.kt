/*
 * Holds a car's driving-state snapshot, where faultLight and the three numbers can never be null.
 * Fuel is oilNumerator over oilDenominator, so 3 and 4 read as three quarters.
 */
package com.dalvivo.work.ui.carorder.bean

data class DriveInfo(
    val access: Boolean?,
    val accessTime: String?,
    /**
     * 车架号
     */
    val carFrameNumber: String?,
    /**
     * 故障灯
     */
    val faultLight: Boolean,
    /**
     * 行驶里程
     */
    val mileage: Int,
    /**
     * 油量分母
     */
    val oilDenominator: Int,
    /**
     * 油量分子
     */
    val oilNumerator: Int,
    /**
     * 亮灯说明
     */
    val faultLightDesc: String?,
    /**
     * 汽车实时仪表图片
     */
    val dashboardUrl: String?
)
