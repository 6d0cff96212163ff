/*
 * Nested data classes model an invitation time, then places, each with course slots; both lists
 * are nullable, so readers must handle null, and only a slot's selected flag can change.
 */
package com.dalvivo.certification.ui.assessment.model

data class AssessmentBean(val inviteTime: Long, val inviteInfoList: List<AssessmentInfo>?) {
    data class AssessmentInfo(
        val placeId: String,
        val place: String,
        val inviteInfoResponseList: List<InviteInfo>?
    ) {
        data class InviteInfo(
            val courseId: String,
            val place: String,
            val startTime: String,
            val endTime: String,
            val number: Int,
            val surplusNum: Int,
            val inviteFull: Boolean?,
            var selected: Boolean
        )
    }
}
