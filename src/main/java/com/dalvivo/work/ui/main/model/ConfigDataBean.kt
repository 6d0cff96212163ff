/*
 * Configuration values; most fields are nullable, while the two task recommendation values, the
 * dispatch countdown and the city distribute switch are non-null.
 */
package com.dalvivo.work.ui.main.model

data class ConfigDataBean(
        val flashlightTime: String?,
        val platformAuthDesc: String?,
        val enablePickCar:Boolean?,
        val enableReturnCar:Boolean?,
        val switchNewCustomerService:Boolean?,
        val taskRecommendGrapTimes: Int,
        val taskRecommendGrapIntervalTimes: Int,
        val cityDistributeTaskSwitch: Boolean,
        val taskDispatchCountDownTime: Int,
        val companyFlag:Int?,
) {
}
