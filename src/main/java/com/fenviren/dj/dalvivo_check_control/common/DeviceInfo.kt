/*
 * Holds the device brand, model and release string, read from Build when the object is first used;
 * the fields stay writable.
 */
package com.fenviren.dj.dalvivo_check_control.common

import android.os.Build

object DeviceInfo {

    // The callers' name for the object itself.
    val instance: DeviceInfo get() = this
    @JvmField
    var brand: String = Build.BRAND

    @JvmField
    var model: String = Build.MODEL

    @JvmField
    var versionRelease: String = Build.VERSION.RELEASE

    fun getIsAndroidQOrLater(): Boolean {
        // SDK_INT above P (28) means API 29, which is Android Q, or newer.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    }
}
