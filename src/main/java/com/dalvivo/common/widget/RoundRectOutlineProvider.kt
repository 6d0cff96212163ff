/*
 * Clips a view to a rounded rectangle whose size is that of the view's on-screen visible area.
 */
package com.dalvivo.common.widget

import android.graphics.Outline
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.RequiresApi

/**
 *desc   ：圆角轮廓提供者
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class RoundRectOutlineProvider(private val radius:Float? = null) : ViewOutlineProvider() {

    /**
     * If view is null, rect stays empty, so the outline has zero size. A view partly off-screen
     * gets an outline only as large as its visible part.
     */
    override fun getOutline(view: View?, outline: Outline?) {
        val rect = Rect()
        view?.getGlobalVisibleRect(rect)
        val outlineRect = Rect(
            0,
            0,
            rect.right - rect.left - 0,
            rect.bottom - rect.top - 0
        )
        // Uses a radius of 40f when none is passed to the constructor.
        outline?.setRoundRect(outlineRect, radius ?: 40f)
    }

}
