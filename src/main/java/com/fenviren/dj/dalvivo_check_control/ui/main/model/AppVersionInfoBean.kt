/*
 * Immutable data holder for app version details; only versionCode may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.model

data class AppVersionInfoBean(
    val platform: String,
    val appStoreChanel: String,
    val version: String,
    val versionCode: Int?,
    val forceUpdate: Boolean,
    val updateInfo: String
)
