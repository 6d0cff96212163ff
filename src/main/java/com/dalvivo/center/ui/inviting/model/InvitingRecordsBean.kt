/*
 * Holds one page of invitation records: a nullable total reward, a last-page flag that stops
 * paging, and a nullable list of rows.
 */
package com.dalvivo.center.ui.inviting.model

data class InvitingRecordsBean(val totalRewardAmount: Double?,
                               val lastPage: Boolean,
                               val userList: MutableList<InvitingRecordsInfo>?) {
    data class InvitingRecordsInfo(val invitationStatus: String,
                                   val inviteesUserSim: String,
                                   val registerTime: String,
                                   val rewardAmount: Double)
}
