/*
 * Holds one page of skills; lastPage marks the end, and list may be null.
 */
package com.dalvivo.certification.ui.train.model

data class TrainSkill(
    val lastPage: Boolean,
    val list: List<TrainSkillBean>?
)
