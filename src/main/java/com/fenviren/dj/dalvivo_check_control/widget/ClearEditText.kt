/*
 * An edit text that shows a clear icon at its right end while it has focus and holds text, empties
 * itself when that icon is tapped, and draws a gray line along its bottom. The icon is the
 * drawableRight set in XML, or a default image if none is set; init stores it and hides it at
 * once. Focus changes and text changes both call setClearIconVisible, which swaps only the right
 * compound drawable. onTouchEvent reads that same slot to decide whether a tap landed on the icon.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks

class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle

) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener, TextWatcherCallbacks {

    /**
     * Created on first draw and reused by every later draw.
     */
    private val paintLazy = lazy { Paint() }
    private val mPaint: Paint get() = paintLazy.value
    private var context: Context? = null
    private var clearDrawable: Drawable? = null//删除按钮
    /**
     * Read from the lineHeights attribute. onDraw only checks whether it is non-zero and never
     * uses it as the stroke width.
     */
    private var lineHeight = 1f //默认为一像素
    /**
     * Mirrors the latest onFocusChange, so text edits show the icon only while the field is
     * focused.
     */
    private var hasFocus: Boolean = false

    init {
        this.context = context
        init(context,attrs)
    }
    private fun init(context: Context?,mAttrs: AttributeSet?) {
        context?.let {
            val ta = context.obtainStyledAttributes(mAttrs, R.styleable.ClearEditText)
            lineHeight = ta.getDimension(R.styleable.ClearEditText_lineHeights,1f)
            ta.recycle()
            //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3）
            clearDrawable = compoundDrawables[2]
            //compoundDrawables[0]： 左边的图片
            //compoundDrawables[1]： 顶部的图片
            //compoundDrawables[2]： 右边的图片
            //compoundDrawables[3]： 底部的图片
            if (clearDrawable == null) {//获取xml中设置的drawableRight的值，如果为空则取默认值
                clearDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_clear_et)
            }
            // setCompoundDrawables uses the drawable's own bounds, so without this the icon would
            // have no size.
            clearDrawable!!.setBounds(0, 0, clearDrawable!!.intrinsicWidth, clearDrawable!!.intrinsicHeight)//图片的位置和大小
        }
        //设置隐藏清除按钮
        setClearIconVisible(false)
        //设置焦点改变的监听
        onFocusChangeListener = this
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this)
    }
    //设置清除图标的显示与隐藏
    private fun setClearIconVisible(visible: Boolean) {
        val drawable = if (visible) clearDrawable else null
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3])
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super<TextWatcherCallbacks>.onTextChanged(s, start, before, count)
        if (hasFocus) setClearIconVisible(!(text == null || text!!.isEmpty()))
    }
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (hasFocus) {
            setClearIconVisible(!(text == null || text!!.isEmpty()))
        } else {
            setClearIconVisible(false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A lift counts only between the icon's left edge and the start of the right padding. For
        // example, width 600, totalPaddingRight 80 and paddingRight 16 give x in (520, 584). While
        // the icon is hidden, the right slot is null, so taps there do nothing.
        if (event!=null&&event.action == MotionEvent.ACTION_UP
                && compoundDrawables[2] != null && event.x > width - totalPaddingRight && event.x < width - paddingRight
        )
            setText("")
        // The event still reaches the superclass, so normal cursor and focus handling run.
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.color = ContextCompat.getColor(context!!, R.color.cd8d8d8)
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.STROKE
        // The line is drawn one pixel above the bottom edge, from x 0 to width minus 1.
        if (this.lineHeight != 0f) canvas.drawLine(
                0f,
                (height - 1).toFloat(), (width - 1).toFloat(), (height - 1).toFloat(),
                mPaint
        )

    }
}
