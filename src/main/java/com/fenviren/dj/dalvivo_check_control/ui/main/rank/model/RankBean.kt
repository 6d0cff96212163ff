/*
 * Holds one page of ranking rows and whether later pages remain to be loaded.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.rank.model

data class RankBean(
    var lastPage: Boolean,
    var list: List<RankInfoBean>?
) {
    data class RankInfoBean(
        var name: String,
        var count: Int,
        var gridName: String?,
        var me: Boolean
    )
}
