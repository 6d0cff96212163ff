/*
 * Holds invitation summary counts and a reward amount.
 */
package com.dalvivo.center.ui.inviting.model

data class InvitingInfoBean(val obtailRewardUserCount: Int,
                            val registerUserCount: Int,
                            val rewardAmount: Double)
