/*
 * Answers whether the device's API level is above P, meaning Q or newer.
 */
package com.dalvivo.base

import android.os.Build

object AndroidVersion {

    fun isAndroidQOrLater(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    }

}
