/*
 * Draws a horizontal step bar cut into equal slanted segments, one per label, with each label
 * centred in its segment. Segments before the current index are filled with the active colour, and
 * the current segment fills from its left edge by an animated width. setTextList or setTxtList
 * store the index, reset that width to zero and post a runnable that starts a 200 ms animator
 * running from 0 to one segment width. Each animation frame writes animatedWidth and invalidates,
 * and onDraw then repaints from textList, currentIndex and animatedWidth. Nothing is drawn until
 * setTextList has supplied a list.
 */
package com.dalvivo.work.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.dalvivo.base.util.BackgroundHandler
import com.dalvivo.work.R

/**
 *  自定义横向进展
 */

class CustomProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * One Paint is shared by segment fills, divider lines and text, so onDraw resets its colour,
     * and for text its size, before each use.
     */
    private val paint: Paint
    private var activeColor =-0x10000
    private var inactiveColor =-0xff0100
    /**
     * Pixel width of the active overlay on the current segment; the animator drives it from 0 up
     * to one segment width.
     */
    private var animatedWidth: Int = 0
    private var textSize: Int = 30
    /**
     * Stays an empty Rect in this class, so textBounds.height() in onDraw is 0 and the label
     * baseline sits at three quarters of the height.
     */
    private val textBounds: Rect
    /**
     * Segments below this index are fully active, the segment at this index gets the animated
     * overlay, and later segments stay inactive.
     */
    private var currentIndex = 0 //当前值
    /**
     * Horizontal pixel offset of each segment's bottom edge relative to its top edge; this offset
     * produces the slant.
     */
    private var inclination = 20//倾斜角度
    /**
     * onDraw and both setters overwrite this from the label list size; it is the divisor for the
     * segment width.
     */
    private var itemCount = 4//总段数
    private var textList: List<String>? = null

    init {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomProgressView, defStyleAttr, 0)
        val indexCount = a.indexCount
        // getIndex visits only attributes that actually carry a value, so any attribute left out
        // keeps its field initializer rather than the fallback passed to the getter.
        for (i in 0 until indexCount) {
            val attr = a.getIndex(i)
            if (attr == R.styleable.CustomProgressView_iColor) {
                activeColor = a.getColor(attr, Color.RED)
            } else if (attr == R.styleable.CustomProgressView_oColor) {
                inactiveColor = a.getColor(attr, Color.GREEN)
            } else if (attr == R.styleable.CustomProgressView_Inclination) {
                inclination = a.getInt(attr, 40)
            } else if (attr == R.styleable.CustomProgressView_TextSize) {
                // The fallback is 16sp converted to pixels through the current display metrics.
                textSize = a.getDimensionPixelSize(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics).toInt())
            }
        }
        // Recycling must come after the last read from the TypedArray.
        a.recycle()

        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 5f
        textBounds = Rect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without a label list the view draws nothing beyond the base View.
        if (textList != null) {
            itemCount = textList!!.size
            //宽度
            val segmentWidth = measuredWidth / itemCount
            // Each segment is a quadrilateral whose top runs from segmentWidth*i to
            // segmentWidth*(i+1) and whose bottom is shifted left by inclination. The last segment
            // keeps its bottom-right corner straight below the top-right one, so the bar ends
            // square.
            for (i in 0 until itemCount) {
                //填充
                val path = Path()


                //左上点
                path.moveTo((segmentWidth * i).toFloat(), 0f)
                //右上点
                path.lineTo((segmentWidth * (i + 1)).toFloat(), 0f)
                //右下点
                path.lineTo((segmentWidth * (i + 1) - if (i == itemCount - 1) 0 else inclination).toFloat(), measuredHeight.toFloat())
                //左下点
                path.lineTo((segmentWidth * i - inclination).toFloat(), measuredHeight.toFloat())
                path.close()

                // The test is strictly less than, so the current segment is first drawn inactive
                // and then covered from the left by the overlay.
                paint.color = if (i < currentIndex)
                    activeColor
                else
                    inactiveColor


                canvas.drawPath(path, paint)
                if (i == currentIndex) {

                    // The same Path is reused for the overlay. It spans animatedWidth from the
                    // segment's left edge with the same slant and matches the full segment once
                    // animatedWidth reaches segmentWidth.
                    path.reset()
                    //左上点
                    path.moveTo((i * segmentWidth).toFloat(), 0f)
                    //右上点
                    path.lineTo((i * segmentWidth + animatedWidth).toFloat(), 0f)
                    //右下点
                    path.lineTo((i * segmentWidth + animatedWidth - if (i == itemCount - 1) 0 else inclination).toFloat(), measuredHeight.toFloat())
                    //左下点
                    path.lineTo((i * segmentWidth - inclination).toFloat(), measuredHeight.toFloat())
                    path.close()

                    paint.color = activeColor
                    canvas.drawPath(path, paint)
                }
                //画白线 分割
                paint.color = Color.WHITE
                // A white divider follows each slanted right edge except the last one.
                if (i != itemCount - 1)
                    canvas.drawLine((segmentWidth * (i + 1)).toFloat(), 0f, (segmentWidth * (i + 1) - inclination).toFloat(), measuredHeight.toFloat(), paint)

                // Labels of future segments are drawn grey; the others are white so they stand out
                // on filled segments.
                paint.color = if (i > currentIndex) Color.parseColor("#FF9DAFBD") else Color.WHITE
                // The label x centres the text in its segment using measureTextWidth. The baseline
                // y divides before multiplying: a height of 50 gives 50/4*3 = 36.
                paint.textSize = textSize.toFloat()
                //文字相关
                canvas.drawText(
                        textList!![i],
                        ((segmentWidth / 2) + segmentWidth * i
                                - measureTextWidth(paint, textList!![i]) / 2).toFloat(),
                        ((height / 4 * 3 + textBounds.height() / 2).toFloat()), paint)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        //宽高
        val resultWidth = if (widthMode == View.MeasureSpec.EXACTLY) {
            //Must be this size
            widthSize
        } else {
            // Outside EXACTLY mode, width and height are the values from the previous layout, so
            // before the first layout only the padding is counted.
            paddingLeft + width + paddingRight
        }

        //Measure Height
        val resultHeight = if (heightMode == View.MeasureSpec.EXACTLY) {
            //Must be this size
            heightSize
        } else {
            paddingTop + height + paddingBottom
        }
        //MUST CALL THIS
        setMeasuredDimension(resultWidth, resultHeight)
    }

    /**
     * 设置当前选中的文字
     */
    fun setTxtList(currentNum: Int) {
        // Changes only the current index and keeps the existing labels; the overlay restarts at
        // zero width for the new segment.
        animatedWidth = 0
        this.currentIndex = currentNum
        // With no list set, itemCount becomes 0 and the posted runnable returns before dividing by
        // it.
        itemCount = textList?.size?:0
        // measuredWidth is read when the runnable runs, not when this method is called.
        BackgroundHandler.post(object : Runnable {
            override fun run() {
                if (itemCount == 0) return
                // For example, a measured width of 800 with 4 items animates the overlay from 0 to
                // 200.
                val mAnimationNode = ValueAnimator.ofInt(0, measuredWidth / itemCount)
                mAnimationNode.addUpdateListener { animation ->
                    animatedWidth = animation.animatedValue as Int
                    invalidate()

                }
                mAnimationNode.interpolator = AccelerateInterpolator()
                mAnimationNode.duration = 200
                mAnimationNode.start()
                invalidate()
            }
        })
    }
    /**
     * 设置文字列表和当前选中的文字
     */
    fun setTextList(textList: List<String>, currentNum: Int) {
        // Replaces the labels and the index together, then runs the same 200 ms overlay animation
        // as setTxtList.
        this.textList = textList
        animatedWidth = 0
        this.currentIndex = currentNum
        itemCount = textList.size
        BackgroundHandler.post(object : Runnable {
            override fun run() {
                val mAnimationNode = ValueAnimator.ofInt(0, measuredWidth / itemCount)
                mAnimationNode.addUpdateListener { animation ->
                    animatedWidth = animation.animatedValue as Int
                    invalidate()

                }
                mAnimationNode.interpolator = AccelerateInterpolator()
                mAnimationNode.duration = 200
                mAnimationNode.start()
                invalidate()
            }
        })
    }

    companion object {

        /**
         * Adds up per-character widths, each rounded up, so the result can exceed
         * Paint.measureText: widths 10.2 and 7.5 give 11 + 8 = 19. Null or empty text gives 0.
         */
        fun measureTextWidth(paint: Paint, text: String?): Int {
            var i = 0
            var width = 0
            if (null != text && text.isNotEmpty()) {
                val length = text.length
                val widths = FloatArray(length)
                paint.getTextWidths(text, widths)
                while (i < length) {
                    width += Math.ceil(widths[i].toDouble()).toInt()
                    i++
                }
            }
            return width
        }
    }
}
