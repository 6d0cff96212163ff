/*
 * Passes three UI load requests straight to the inherited model, whose class getBaseModelClass
 * names as MemberCenterModel; none of these methods returns a result itself.
 */
package com.dalvivo.center.ui.member.viewmodel

import com.dalvivo.center.ui.member.model.MemberCenterModel
import com.dalvivo.newbase.viewmodel.BaseViewModel

class MemberCenterViewModel : BaseViewModel<MemberCenterModel>(){
    override fun getBaseModelClass() =
        MemberCenterModel::class.java

    fun getLiveDataInternal() {
        model.getMemberBenefits()
    }

    fun loadMemberRights() {
        model.getMemberExperienceInfo()
    }

    fun loadMemberGrowth() {
        model.getMemberInfo()
    }
}
