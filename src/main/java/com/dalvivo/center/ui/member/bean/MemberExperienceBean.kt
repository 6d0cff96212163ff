/*
 * Holds a period description and an optional list of experience changes, each with a date, a
 * description and a nullable score.
 */
package com.dalvivo.center.ui.member.bean

import androidx.annotation.Keep

@Keep
data class MemberExperienceBean(
    val periodDesc: String,
    val details: List<ExperienceInfo>?
) {

    data class ExperienceInfo(
        val changeDate: Long,
        val changeDesc: String,
        val changeScore: Double?
    )
}
