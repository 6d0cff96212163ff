/*
 * Holds one offline training record as immutable values; as a data class it gets field-based
 * equals, hashCode, toString and copy.
 */
package com.dalvivo.certification.ui.train.model

/**
 * Only trainStepCode may be null, so every other field must be supplied when it is built.
 */
data class TrainOfflineBean (
    val trainId: Int,
    val trainStepCode: Int?,
    val address: String,
    val attention: String,
    val description: String,
    val examId: Int,
    val finishDate: String,
    val icon: String,
    val must: Boolean,
    val name: String,
    val offline: Boolean,
    val phone: String,
    val score: Double,
    val status: Int,
    val statusDesc: String,
    val theme: String,
    val trainTime: Long,
    val trainTimeDesc: String,
    val wayCode: Int,
    val wayDesc: String
)
