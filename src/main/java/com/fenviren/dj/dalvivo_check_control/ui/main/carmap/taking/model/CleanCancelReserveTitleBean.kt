/*
 * Header row of an expandable multi-type list whose child rows are CleanCancelReserveContentBean
 * items.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

data class CleanCancelReserveTitleBean(val title: String) : AbstractExpandableItem<CleanCancelReserveContentBean?>(), MultiItemEntity {
    /**
     * Type 0 marks header rows; content rows return 1 from getItemType.
     */
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }
}
