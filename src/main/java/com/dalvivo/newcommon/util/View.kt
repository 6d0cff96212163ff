package com.dalvivo.newcommon.util

import android.view.View

import com.dalvivo.common.widget.MarqueeView

/**
 * View扩展
 *
 * @param visible [Boolean]是否可见
 */
fun View.setVisible(visible: Boolean) {
    // GONE releases the view's layout space instead of only hiding it.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 添加公告数据
 * @param id 公告id
 * @param _noticeContent 公告内容
 */
fun MarqueeView.addNotice(id: Int, _noticeContent: String) {
    val notice = MarqueeView.Notice().apply {
        this.id = id
        this.text = _noticeContent
    }
    // Notices accumulate; earlier ones are kept.
    this.notices.add(notice)
    updateNotices()
}
