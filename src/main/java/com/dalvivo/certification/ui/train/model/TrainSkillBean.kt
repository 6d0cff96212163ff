/*
 * Describes one skill with its integer role codes; no field here may be null.
 */
package com.dalvivo.certification.ui.train.model

data class TrainSkillBean (
    val createDate: String,
    val description: String,
    val icon: String,
    val roleCode: List<Int>,
    val skillId: Int,
    val skillName: String,
    val userId: String
)
