/*
 * Carries one car's work-order fields, of which only workNo is non-null, and shortens the car type
 * name for display.
 */
package com.dalvivo.work.ui.cartaskmap.bean

data class CarBayWindowBean(
    val carId: String?, // 车辆
    val plateNum: String?, // 车牌号
    val carTypeName: String?, // 车型
    val workNo: String, // 工单号
    val workStatus: Int?, // 工单
    val countdown: Int?, // 倒计时
    val orderType: String?,
    val deliveryId: String?, // 交接工单 ID
    val rescueTaskNo: String?,  //救援工单号
    val continueForTimeZero: Boolean?
) {

    companion object {
        const val ORDERING_STATUS = 1
    }

    /**
     *  车型名称，超过5个字要截取
     */
    fun getProcessedCarTypeName(): String {
        return if (carTypeName.isNullOrEmpty()) {
            ""
        } else if (carTypeName.length > 5) {
            // A 7-character name becomes its first 5 characters plus "…", while a 5-character name
            // stays whole.
            carTypeName.substring(0, 5) + "…"
        } else {
            carTypeName
        }
    }


}
