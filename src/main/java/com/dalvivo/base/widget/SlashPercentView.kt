/*
 * Draws a bar split by a slanted edge at a percentage of the width. The whole view is first filled
 * with backColorDefault, then a polygon from the left edge to the percentage is filled with
 * backColor. Attributes come from the PercentText styleable at construction, and the backColor and
 * defaultPercent setters schedule a redraw.
 */
package com.dalvivo.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.dalvivo.base.R

class SlashPercentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mPaint = Paint()
    private var mBackColor = 0
    var backColor: Int
        get() = mBackColor
        set(backColor) {
            mBackColor = backColor
            // postInvalidate lets the setter be called from a non-UI thread.
            postInvalidate()
        }
    private var mDefaultPercent = 0
    var defaultPercent: Int
        get() = mDefaultPercent
        set(defaultPercent) {
            mDefaultPercent = defaultPercent
            postInvalidate()
        }
    var backColorDefault = 0
    var textColor = 0
    var textSize = 0
    var textAlignLeft = 0
    private val mPath = Path()

    /**
     * Only attributes actually present are visited through getIndex. Fields with no attribute keep
     * their zero initial values, and the fallbacks passed to getColor and getInt do not apply to
     * them.
     */
    private fun parseAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typeArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.PercentText, defStyleAttr, 0)
        val n = typeArray.indexCount
        for (i in 0 until n) {
            val attr = typeArray.getIndex(i)
            when (attr) {
                R.styleable.PercentText_backColor -> mBackColor =
                    typeArray.getColor(attr, -0x777778)

                R.styleable.PercentText_backColorDefault -> backColorDefault =
                    typeArray.getColor(attr, -0x1)

                R.styleable.PercentText_defaultPercent -> mDefaultPercent =
                    typeArray.getInt(attr, 50)

                R.styleable.PercentText_textSize -> {
                    textSize = typeArray.getDimensionPixelSize(
                        attr,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            16f,
                            resources.displayMetrics
                        ).toInt()
                    )
                }

                R.styleable.PercentText_textColor -> textColor =
                    typeArray.getColor(attr, -0x1000000)

                R.styleable.PercentText_alignLeft -> textAlignLeft = typeArray.getDimensionPixelSize(
                    attr,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        16f,
                        resources.displayMetrics
                    ).toInt()
                )
            }
        }
        typeArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        mPaint.color = backColorDefault
        canvas.drawRect(
            0f, 0f, measuredWidth.toFloat(), measuredHeight
                .toFloat(), mPaint
        )       // 绘制背景颜色
        mPath.reset()
        mPath.moveTo(0f, 0f)                                    // 移动到左上角(0,0)坐标点
        // The stored percentage is clamped to 0..100 before the path is built.
        if (mDefaultPercent < 0) {
            mDefaultPercent = 0
        }
        if (mDefaultPercent > 100) {
            mDefaultPercent = 100
        }
        // From 2 to 98 the edge slants from percent+2 at the top to percent-2 at the bottom. For
        // example, width 200 and 50 gives x=104 at the top and 96 at the bottom, with integer
        // division flooring first.
        if (2 <= defaultPercent && 98 >= defaultPercent) {  // 斜边
            mPath.lineTo((width * (defaultPercent + 2) / 100).toFloat(), 0f)
            mPath.lineTo((width * (defaultPercent - 2) / 100).toFloat(), height.toFloat())
        } else if (defaultPercent < 2) {
            // Below 2 the shape is a triangle: top-left, the top point, then bottom-left.
            mPath.lineTo((width * defaultPercent / 100).toFloat(), 0f)
        } else if (defaultPercent > 98) {
            // Above 98 the top runs the full width while the bottom stops at the percentage, so 99
            // of 200 gives 198.
            mPath.lineTo(width.toFloat(), 0f)
            mPath.lineTo((width * defaultPercent / 100).toFloat(), height.toFloat())
        }
        mPath.lineTo(0f, height.toFloat())                           // 连接点到左下角
        mPath.close()                                           // 路径关闭
        mPaint.color = backColor
        canvas.drawPath(mPath, mPaint)                        // 绘制颜色
        invalidate()
    }

    /**
     * Kotlin runs initializers in order. If this block sat above the fields, their zero
     * initializers would overwrite the parsed values.
     */
    init {
        parseAttributes(context, attrs, defStyleAttr)
    }
}
