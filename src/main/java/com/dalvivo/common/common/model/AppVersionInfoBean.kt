/*
 * Holds the latest app version response; only versionCode may be null.
 */
package com.dalvivo.common.common.model

data class AppVersionInfoBean(
    val platform: String,
    val appStoreChanel: String,
    val version: String,
    val versionCode: Int?,
    val forceUpdate: Boolean,
    val updateInfo: String
)
