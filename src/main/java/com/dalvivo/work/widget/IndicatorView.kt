/*
 * Draws a row of indicatorCount filled dots spaced distance pixels apart and centred horizontally.
 * The dot at currentIndex gets one colour and every other dot gets a second colour. onMeasure
 * works out the start x and centre y from the spec sizes, and onDraw steps across from there.
 * Setting currentIndex triggers a redraw.
 */
package com.dalvivo.work.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalvivo.work.R

class IndicatorView : View {
    private var startX: Int = 0
    private var centerY: Int = 0
    /**
     * Pixel gap between neighbouring dot centres, and also between startX and the first dot.
     */
    private var distance: Int = 14
    private val defaultDistance = 14
    private var radius: Int = 3

    /**
     * 指示器数量
     */
    var indicatorCount: Int = 0


    /**
     * 当前点的位置
     */
    var currentIndex: Int = 0
        set(value) {
            // Only currentIndex redraws itself. A change to indicatorCount shows at the next draw,
            // but startX only moves at the next measure.
            field = value
            invalidate()
        }

    private lateinit var paint: Paint

    constructor(context: Context) : super(context, null) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val styleable = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView)
        distance = styleable.getDimensionPixelSize(R.styleable.IndicatorView_distance, defaultDistance)
        radius = styleable.getDimensionPixelSize(R.styleable.IndicatorView_radius, 3)

        styleable.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var currentX=startX.toFloat()
        var paintCenterY = centerY.toFloat()
        for (i in 0 until indicatorCount) {
            // x advances before each dot is drawn, so the first dot sits at startX + distance.
            currentX += distance
            paintCenterY = centerY.toFloat()

            if (i == currentIndex) {
                paint.color = -0xff1fd7
                canvas.drawCircle(currentX, paintCenterY, radius.toFloat(), paint)
            } else {
                paint.color = -0x272728
                canvas.drawCircle(currentX, paintCenterY, radius.toFloat(), paint)
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Centres a span of (count+1)*distance: width 100 with 3 dots and distance 14 gives
        // (100-56)/2 = 22, with dots at 36, 50 and 64.
        startX = (width - (indicatorCount + 1) * distance) / 2
        centerY = height / 2

        // Takes the spec sizes as they are, whatever the mode.
        setMeasuredDimension(width, height)

    }
}
