/*
 * Labels a work-order type: setTypeText centres and shows the given string and picks a background
 * by exact match on four type strings.
 */
package com.dalvivo.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.base.R

/**
 * 工单类型标签
 */
class WorkTypeTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setTypeText(type: String) {
        gravity = Gravity.CENTER
        text = type
        // Any other string, empty included, gets the check background.
        when (type) {
            "充电" -> setBackgroundResource(R.drawable.ic_tag_charging)
            "加油" -> setBackgroundResource(R.drawable.ic_tag_oil)
            "清洁" -> setBackgroundResource(R.drawable.ic_tag_clean)
            "调度" -> setBackgroundResource(R.drawable.ic_tag_transfer)
            else -> setBackgroundResource(R.drawable.ic_tag_check)
        }
    }
}
