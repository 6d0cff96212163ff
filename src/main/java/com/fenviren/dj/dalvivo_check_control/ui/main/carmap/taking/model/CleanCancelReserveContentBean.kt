package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CleanCancelReserveContentBean(
    val id: String,
    val parentTitle: String,
    val content: String,
    var selected: Boolean
) : MultiItemEntity {
    /**
     * Type 1 marks content rows and title rows return 0, so the two values must stay distinct for
     * the multi-item adapter.
     */
    override fun getItemType(): Int {
        return 1
    }

    // The input box is shown only when the "other reason" entry is selected
    val showEditTextView: Boolean
        get() = content == "其他原因" && selected
}
