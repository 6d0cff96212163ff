package com.dalvivo.center.ui.member.bean

import androidx.annotation.Keep

/**
 * @Description:会员信息
 */
@Keep
data class MemberInfoBean(
    var userName: String?,
    val currentCredit: Int,
    val nextLevelCredit: Int,
    val nextUpdateTime: Long,
    val overMembersPercert: Int,
    val memberInspireInfo: String?,
    val rankBackUrl: String?,
    val rankId: Int,
    val rankCode: String,
    val rankDesc: String
)
