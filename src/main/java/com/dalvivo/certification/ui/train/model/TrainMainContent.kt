/*
 * Turns one course into a list row for TrainMainAdapter, which tells it apart from category title
 * rows by the type it reports.
 */
package com.dalvivo.certification.ui.train.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalvivo.certification.adapter.TrainMainAdapter

data class TrainMainContent(
    val lastPosition: Boolean,
    val id: Int?,
    val trainName: String,
    val trainDescription: String,
    val mustPass: Boolean,//是否必修课
    val renewAgain: Boolean,//是否可以重修
    val sourceType: Int,
    val trainStepCode: Int?,
    val examId: Int?
) : MultiItemEntity {


    /**
     * Every instance returns the same content constant, whatever its field values.
     */
    override fun getItemType(): Int {
        return TrainMainAdapter.TYPE_CONTENT
    }
}
