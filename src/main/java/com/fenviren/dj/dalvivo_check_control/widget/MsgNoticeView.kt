/*
 * Image view that can draw a filled dot in its top-right corner to flag a message. Whether the dot
 * shows, and its radius, come from XML attributes. setHasMsg toggles the dot at runtime and forces
 * a redraw.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R

class MsgNoticeView @JvmOverloads constructor(
    private val context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    //是否显示消息
    private var hasMsg = false
    //原点半径
    private var radius = 0f

    private val paint: Paint = Paint()

    init {
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MsgNoticeView)
        hasMsg = ta.getBoolean(R.styleable.MsgNoticeView_hasMsg, false)
        // The radius is read as a dimension in pixels; the 0 default gives no visible dot unless
        // the attribute is set.
        radius = ta.getDimension(R.styleable.MsgNoticeView_radius, 0f)
        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hasMsg) {
            //画红点
            paint.color = ContextCompat.getColor(this.context, R.color.cf26050)
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            // The centre sits radius pixels in from the right and top edges, so the circle touches
            // both and is painted over the image drawn by super.onDraw.
            canvas.drawCircle(width - radius, radius, radius, paint)
        }
    }

    fun setHasMsg(hasMsg: Boolean) {
        this.hasMsg = hasMsg
        invalidate()
    }
}
