/*
 * Text view that draws a straight grey line, 4 pixels wide, across its text after the normal text
 * drawing.
 */
package com.dalvivo.center.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.center.R
import kotlin.math.cos
import kotlin.math.sin

class SlashLineTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private lateinit var mLinePaint: Paint

    init {
        initPaint()
    }

    private fun initPaint() {
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = 4f
            val colorAccent = resources.getColor(R.color.cd8d8d8)
            color = colorAccent
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val widthCenter = width / 2
        val heightCenter = height / 2
        // angle is in radians
        val angle = 90.0

        // cos(90) ≈ −0.448 and sin(90) ≈ 0.894, so in a 200×100 view the line runs from about
        // (144, 5) to (55, 94), upper right to lower left; each end is truncated to whole pixels.
        canvas.drawLine(
            (widthCenter * (1 - cos(angle))).toInt().toFloat(),
            (heightCenter * (1 - sin(angle))).toInt().toFloat(),
            (widthCenter * (1 + cos(angle))).toInt().toFloat(),
            (heightCenter * (1 + sin(angle))).toInt().toFloat(),
            mLinePaint
        )
    }
}
