/*
 * Holds app, company and VoIP account fields with a creation time string.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class Item(
    val appId: String,
    val companyId: String,
    val createTime: String,
    val voipAccount: String,
    val voipPwd: String
)
