/*
 * Holds a single notice string that may be null, so readers must handle null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class StartWorkBean(
    val onlySweepChargeNotice: String?
)
