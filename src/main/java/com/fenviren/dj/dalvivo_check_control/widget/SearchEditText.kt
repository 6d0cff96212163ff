/*
 * A single-line search box with a clear icon at its right end and the keyboard action set to
 * search. The icon is shown only while the field has focus and contains text. Focus changes and
 * text changes both decide this through setClearIconVisible. A touch released inside the icon's
 * horizontal band empties the field. The search action hands the current text to the listener
 * given to setSearchListener.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks

class SearchEditText : AppCompatEditText, View.OnFocusChangeListener, TextWatcherCallbacks, TextView.OnEditorActionListener {
    private var searchListener: ((content: String) -> Unit)? = null
    private lateinit var mClearDrawable: Drawable
    /**
     * Set by onFocusChange and read by onTextChanged, so edits made while the field is unfocused
     * never show the icon.
     */
    private var focused: Boolean = false

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) mClearDrawable else null
        // compoundDrawables is ordered left, top, right, bottom, so only the right slot changes.
        // setCompoundDrawables uses the drawable's own bounds, which initView sets to its
        // intrinsic size.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        context?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText)
            typedArray.recycle()
            // 使用默认的清除图标
            mClearDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_clear_et)!!
            // 为图标设定边框
            mClearDrawable.setBounds(0, 0, mClearDrawable.intrinsicWidth, mClearDrawable.intrinsicHeight)
        }
        // 默认设置隐藏图标
        setClearIconVisible(false)
        // 设置焦点改变的监听
        onFocusChangeListener = this
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this)
        // With single-line input the keyboard offers the search action key instead of inserting a
        // newline.
        setSingleLine(true)
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setOnEditorActionListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        super<TextWatcherCallbacks>.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super<TextWatcherCallbacks>.beforeTextChanged(s, start, count, after)
    }

    /**
     * Returning false leaves the action unconsumed. The callback fires only for the search action
     * and only when a listener is set.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 回调搜索内容
            if (searchListener != null) {
                val queryStr = v?.text.toString()
                if (queryStr.isEmpty()) {

                }
                searchListener?.invoke(v?.text.toString())
            }
        }
        return false
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        focused = hasFocus
        if (focused) {
            // For example, focusing a field that holds "abc" shows the icon, while focusing an
            // empty field hides it.
            setClearIconVisible(!(text.isNullOrEmpty()))
        } else {
            setClearIconVisible(false)
        }
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super<TextWatcherCallbacks>.onTextChanged(s, start, before, count)
        // Unfocused text changes leave the icon as it is, and focus loss has already hidden it.
        if (focused) {
            setClearIconVisible(!(text.isNullOrEmpty()))
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (it.action) {
                MotionEvent.ACTION_UP -> if (compoundDrawables[2] != null) {
                    // The band runs from the icon's left edge to the right padding. For example,
                    // with width 300, paddingRight 10 and totalPaddingRight 50, a release with x
                    // between 250 and 290 clears the field. The vertical position is not checked.
                    val touchable = (it.x > (width - totalPaddingRight)) and
                            (it.x < ((width - paddingRight)))
                    if (touchable) {
                        // Clearing fires onTextChanged, which hides the icon while the field is
                        // focused.
                        setText("")
                    }
                }
            }
        }
        // The event is still passed to super, so the same tap also moves focus and the cursor as
        // usual.
        return super.onTouchEvent(event)
    }

    fun setSearchListener(search: (content: String) -> Unit) {
        searchListener = search
    }
}
