/*
 * One completed training entry; examId, finishDate and trainStepCode may be null, while every
 * other field is required.
 */
package com.dalvivo.certification.ui.train.model

data class TrainCompleteBean(
    val trainId: Int,
    val description: String,
    val examId: Int?,
    val finishDate: String?,
    val icon: String,
    val must: Boolean,
    val name: String,
    val offline: Boolean,
    val score: Double,
    val theme: String,
    val trainStepCode: Int?,
    val sourceType: Int,
    val renewAgain: Boolean
)
