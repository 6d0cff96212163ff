package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

/**
 * Ground lock of a charging space; lockStatus 0 means a lock is up and can be lowered.
 */
data class ChargingGroundLockBean(val lockStatus: Int?)
