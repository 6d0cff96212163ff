/*
 * Holds a membership rank's code and name, plus an optional list of rights, each with a count,
 * type, logo and detail link.
 */
package com.dalvivo.center.ui.member.bean

import androidx.annotation.Keep

@Keep
data class MemberBenefitsBean(
    val rankCode: String,
    val rankName: String,
    val rankRightsResponseList: List<MemberBenefitsInfo>?
) {

    data class MemberBenefitsInfo(
        val count: Int,
        val detailType: Int,
        val detailUrl: String?,
        val logo: String?,
        val rightName: String?
    )
}
