/*
 * Holds one training category with its name, description and courses; each course carries required
 * and retake flags plus optional step and exam ids.
 */
package com.dalvivo.certification.ui.train.model

data class TrainMainBean(
    val typeName: String,
    val typeDescription: String,
    val trainInfos: List<TrainMainInfo>
) {


    /**
     * One course in the category; nullable ids may be absent.
     */
    data class TrainMainInfo(
        val id: Int?,
        val trainName: String,
        val trainDescription: String,
        val mustPass: Boolean,//是否必修课
        val renewAgain: Boolean,//是否可以重修
        val sourceType: Int,
        val trainStepCode: Int?,
        val examId: Int?
    )
}
