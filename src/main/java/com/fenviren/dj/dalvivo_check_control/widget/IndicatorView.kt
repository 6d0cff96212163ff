/*
 * Draws a row of round progress dots centred in the view, with one dot larger and in the selected
 * colour. The colours come from XML attributes when the view is built. setTotalIndex and
 * setCurrentIndex change the dot count and the highlighted index. onMeasure and onDraw both derive
 * their geometry from totalCount, spacing and the two radii. The width therefore changes with the
 * dot count, which is why setting the total triggers a new layout as well as a redraw.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.fenviren.dj.dalvivo_check_control.R

class IndicatorView @JvmOverloads constructor(
    context: Context?,
    private val attributeSet: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {
    /**
     * Starting dot count, which readAttributes copies into totalCount. The spacing and radii below
     * are used directly as pixel values, with no density scaling.
     */
    private val defaultCount = 5//默认展示进度数量
    private val spacing = 40
    private val normalRadius = 8
    private val selectedRadius = 11

    /**
     * One Paint is reused for every dot; its colour is switched per dot inside the draw loop.
     */
    private val mPaint by lazy { Paint() }

    private var defaultIndex = 0//默认选中

    private var selectedColor: Int = 0
    private var normalColor: Int = 0

    private var currentIndex = 0//选中几个后替换颜色值(从0开始)
    private var totalCount = 0//总进度数量

    /**
     * Geometry recomputed at the top of each onDraw; startX advances by spacing as each dot is
     * drawn.
     */
    private var startX = 0
    private var selectedCenterY = 0
    private var normalCenterY = 0
    private var centerX = 0

    init {
        readAttributes()
    }

    private fun readAttributes() {
        this.context.theme.obtainStyledAttributes(
            attributeSet, R.styleable.IndicatorView, defStyleAttr, 0
        ).run {
            // Falls back to light grey for the selected dot and white for the others when the
            // attributes are absent.
            selectedColor = getColor(R.styleable.IndicatorView_selectedColor, Color.LTGRAY)
            normalColor = getColor(R.styleable.IndicatorView_normalColor, Color.WHITE)
            recycle()
        }
        totalCount = defaultCount
        currentIndex = defaultIndex
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    /***
     * 更新选中位置
     *
     * @param currentIndex 第currentIndex个变为新颜色
     */
    fun setCurrentIndex(currentIndex: Int) {
        // There is no range check, so an index outside 0 until totalCount leaves every dot in the
        // normal colour.
        this.currentIndex = currentIndex
        invalidate()
    }

    /**
     * 设置总进度
     */
    fun setTotalIndex(totalIndex: Int) {
        if (totalIndex < 1) return//如果小于1直接退出
        //如果更新后的进度小于之前的进度，并且当前进度是总进度，需要把当前进度更新为总进度-1
        if (totalIndex < totalCount && currentIndex == totalIndex) {
            currentIndex = totalIndex - 1
        }
        this.totalCount = totalIndex
        // The measured width depends on totalCount, so a layout pass is needed before the redraw.
        requestLayout()
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        centerX = width / 2
        // These are the top edges of the ovals, not their centres. A selected dot spans height/2 -
        // 11 to height/2 + 11, so both dot sizes end up vertically centred.
        selectedCenterY = height / 2 - selectedRadius
        normalCenterY = height / 2 - normalRadius
        val leftStartOffset: Int
        // The offset puts the middle of the row at centerX. Example: 4 dots give 1.5 * 40 = 60, so
        // the centres sit at -60, -20, 20 and 60; 5 dots give 2 * 40 = 80, so the centres run from
        // -80 to 80.
        if (totalCount % 2 == 0) {
            leftStartOffset = (((totalCount - 1) * 1.0).div(2) * spacing).toInt()
        } else {
            leftStartOffset = (totalCount / 2) * spacing
        }
        startX = centerX - leftStartOffset
        mPaint.isAntiAlias = true
        mPaint.color = normalColor
        for (i in 0 until totalCount) {
            val rect: RectF
            if (i == currentIndex) {
                mPaint.color = selectedColor
                rect = RectF(
                    startX.toFloat() - selectedRadius,
                    selectedCenterY.toFloat(),
                    startX.toFloat() + selectedRadius,
                    selectedCenterY.toFloat() + selectedRadius * 2
                )
            } else {
                rect = RectF(
                    startX.toFloat() - normalRadius,
                    normalCenterY.toFloat(),
                    startX.toFloat() + normalRadius,
                    normalCenterY.toFloat() + normalRadius * 2
                )
            }
            canvas?.drawOval(rect, mPaint)
            // Restores the normal colour after the selected dot, so the dots after it are not
            // drawn in the selected colour.
            if (mPaint.color == selectedColor) {
                mPaint.color = normalColor
            }
            startX += spacing
        }
    }

    private fun measureWidth(widthMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // Content width is one selected-dot diameter, plus the gaps between centres, plus padding;
        // 5 dots with no padding give 22 + 160 = 182.
        var result = selectedRadius * 2 + (totalCount - 1) * spacing + paddingLeft + paddingRight
        // EXACTLY keeps the larger of the content width and the given size, AT_MOST caps the
        // content width at the given size, and UNSPECIFIED uses the content width as is.
        if (mode == MeasureSpec.EXACTLY) {//match parent
            result = Math.max(result, size)
        } else if (mode == MeasureSpec.AT_MOST) {//wrap content
            result = Math.min(result, size)
        }
        return result
    }

    private fun measureHeight(heightMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)
        // Height is only the larger dot's diameter plus vertical padding, 22 without padding; the
        // spec modes are handled as in measureWidth.
        var result = selectedRadius * 2 + paddingBottom + paddingTop
        if (mode == MeasureSpec.EXACTLY) {//match parent
            result = Math.max(result, size)
        } else if (mode == MeasureSpec.AT_MOST) {//wrap content
            result = Math.min(result, size)
        }
        return result
    }
}
