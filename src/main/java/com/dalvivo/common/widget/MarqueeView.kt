package com.dalvivo.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.text.HtmlCompat

/**
 * Notice bar: shows each of [notices] as one line of text and flips through them in turn
 * (every 3 s when there is more than one). A tap on a line reports its position and its view.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    class Notice {
        var id: Int = 0
        var text: String? = null
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, textView: TextView?)
    }

    val notices: MutableList<Notice> = mutableListOf()

    private var onItemClickListener: OnItemClickListener? = null

    init {
        flipInterval = 3000
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Rebuilds the lines from [notices]; call it after changing the list.
     */
    fun updateNotices() {
        stopFlipping()
        removeAllViews()
        notices.forEachIndexed { position, notice ->
            val textView = TextView(context).apply {
                text = notice.text
                maxLines = 1
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener { onItemClickListener?.onItemClick(position, this) }
            }
            addView(textView)
        }
        if (notices.size > 1) {
            startFlipping()
        }
    }

    /**
     * Shows each line and flips through them. Lines may be HTML such as
     * "<font color='#FF0000'>红色</font>…"; a notice keeps its plain text.
     */
    fun startWithList(list: List<String>) {
        notices.clear()
        list.forEachIndexed { index, line ->
            notices.add(Notice().apply {
                id = index
                text = HtmlCompat.fromHtml(line, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            })
        }
        updateNotices()
    }

    /** Stops flipping; the current line stays. */
    fun stop() {
        stopFlipping()
    }
}
