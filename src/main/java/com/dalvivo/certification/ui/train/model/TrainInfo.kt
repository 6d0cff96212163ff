/*
 * Training progress summary; score and totalScore are kept as strings, and only name may be null.
 */
package com.dalvivo.certification.ui.train.model

data class TrainInfo(
    val completeCount: Int,
    val enrollDesc: String,
    val mustCount: Int,
    val name: String?,
    val score: String,
    val skillCount: Int,
    val totalScore: String
)
