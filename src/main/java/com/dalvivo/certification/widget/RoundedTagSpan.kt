/*
 * Draws a character range as a rounded pill. getSize reserves the text width plus 15 dp. draw
 * fills a rounded rectangle in the resource colour, then paints the text over it in white. The
 * shared Paint's colour is saved first and restored last, so text drawn after this span keeps its
 * colour.
 */
package com.dalvivo.certification.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dalvivo.newcommon.util.dpToPx

class RoundedTagSpan(
    @ColorRes private val backgroundColorRes: Int,
    private val appContext: Context,
    textColorRes: Int
) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val oldColor = paint.color
        paint.color = ContextCompat.getColor(appContext, backgroundColorRes)

        val rect = Rect()
        paint.getTextBounds(text.toString(), start, end, rect)
        val mTextHeight = rect.height()

        // The pill runs from top + dpToPx(4) down to top + text height + dpToPx(8). For example,
        // with a text height of 20 and dpToPx(4)=8, dpToPx(8)=16, it spans top+8 to top+36.
        val topY = appContext.dpToPx(4) + top.toFloat()
        val bottomY = top.toFloat() + mTextHeight + appContext.dpToPx(8)
        val rectF = RectF(
            x,
            topY,
            paint.measureText(text, start, end) + x + appContext.dpToPx(10),
            bottomY
        )

        // baseline is measured from the tag's own height, offset by top
        val textLocationY =
            top.toFloat() + (bottomY - topY) / 2 + mTextHeight / 2 + appContext.dpToPx(3)
        canvas.drawRoundRect(
            rectF,
            appContext.dpToPx(12).toFloat(),
            appContext.dpToPx(12).toFloat(),
            paint
        )

        // -0x1 is the ARGB value 0xFFFFFFFF, opaque white.
        paint.color = -0x1
        canvas.drawText(
            text,
            start,
            end,
            x + appContext.dpToPx(5),
            textLocationY,
            paint
        )
        paint.color = oldColor
    }

    /**
     * Adds 15 dp while the rectangle adds only 10 dp and the text starts 5 dp in, giving 5 dp
     * padding on each side of the text plus a 5 dp gap after the pill.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth: Float = paint.measureText(text, start, end)
        return (textWidth + appContext.dpToPx(15)).toInt()
    }

}
