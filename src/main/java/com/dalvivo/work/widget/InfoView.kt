/*
 * Wraps one inflated item layout inside a FrameLayout and offers setters for its description and
 * value text views, looking each view up by id on every call.
 */
package com.dalvivo.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.dalvivo.base.widget.TypefaceTextView
import com.dalvivo.work.R


class InfoView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addItemView()
    }

    private fun addItemView() {
        // Inflated with no parent, so the item root's layout_ attributes are dropped and addView
        // applies default FrameLayout params.
        val itemView = LayoutInflater.from(context).inflate(R.layout.view_info_item, null)
        addView(itemView)
    }

    fun setViewDesc(@StringRes id: Int) {
        findViewById<TypefaceTextView>(R.id.tv_desc).apply { setText(id) }
    }

    fun setViewDescValue(res: String) {
        val rightView = findViewById<TypefaceTextView>(R.id.tv_desc_value)
        rightView.text = res
    }
}
