/*
 * Stands for a category header row that can expand to show its TrainMainContent children in
 * TrainMainAdapter.
 */
package com.dalvivo.certification.ui.train.model

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalvivo.certification.adapter.TrainMainAdapter

data class TrainMainTitle(
    val position: Int,
    val typeName: String,
    val typeDescription: String
) : AbstractExpandableItem<TrainMainContent>(), MultiItemEntity {
    override fun getItemType(): Int {
        return TrainMainAdapter.TYPE_TITLE
    }

    /**
     * Returns 0 so the library treats every title as a top-level expandable item.
     */
    override fun getLevel(): Int {
        return 0
    }

}
