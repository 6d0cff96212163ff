package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

/**
 * Result of lowering a ground lock: billStatus "2" lowered, "3"/"4" failed with failReason.
 */
data class CloseGroundLockBean(val billStatus: String?, val failReason: String?)
