/*
 * Carries a car id, work number, parking tip and status. Only toWorkStatus cannot be null.
 */
package com.dalvivo.work.ui.finish.model

data class FinishWorkBean(
    val carId: String?,
    val workNo: String?,
    val overParkingTips: String?,
    val toWorkStatus: Int
)
