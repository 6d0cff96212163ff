/*
 * Holds the rules of an invitation activity: the inviter, an optional start and end time, share
 * texts, the required task count, the reward amount and the operator cities.
 */
package com.dalvivo.center.ui.inviting.model

data class InvitingRulesBean(val inviterUserId:String,val startTime:Long?,val endTime:Long?,
                             val friendsShareInfo:String,val groupShareInfo:String,val invitationRewardDesc:String?,
                             val requireTaskNum:Int,val rewardAmount:Double,val isValid:Boolean?,
                             val activityCity:String?,
                             val operatorCitys:List<InvitingCityInfo>?){
    data class InvitingCityInfo(val cityName:String)
}
