/*
 * Sets the calling activity's window brightness on a scale of 0 to 255.
 */
package com.dalvivo.common.camera

import android.app.Activity

object BrightnessHelper {
    private var brightness = 255
    fun setMaxBrightness(context: Activity) {
        setBrightness(context, brightness)
    }

    fun setBrightness(context: Activity, brightness: Int) {
        val layoutParams = context.window.attributes
        // Window brightness runs from 0 to 1, so 255 gives 1.0 and 128 about 0.5.
        layoutParams.screenBrightness = brightness.toFloat() * (1f / 255f)
        context.window.attributes = layoutParams
    }
}
