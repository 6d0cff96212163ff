/*
 * Holds one page of appeal entries; lastPage flags the final page, and list may be null.
 */
package com.dalvivo.work.ui.appeal.model

/**
 * Description: <发起申诉列表>
 */
data class AppealListBean(val lastPage: Boolean, val list: MutableList<AppealListInfo>?){

    /**
     * A single appeal row, carrying a numeric state beside its display text stateName.
     */
    data class AppealListInfo(
        val appealDesc: String,
        val appealReason: String,
        val appealTime: Long,
        val returnWay: String,
        val state: Int,
        val stateName: String,
        val workSheetId: String
    )
}
