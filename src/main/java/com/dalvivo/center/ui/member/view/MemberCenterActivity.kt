/*
 * Hosts the member center screen and hands BaseMVVMPActivity the binding, delegate class and view
 * model class it works with. initData reads the user name from the intent and starts two view
 * model loads. handleState then routes each result by its type to the matching display method on
 * MemberCenterViewDelegate. Member info is shown before benefits can preselect a rank, because the
 * delegate keeps the rank code from it.
 */
package com.dalvivo.center.ui.member.view

import com.dalvivo.center.databinding.ActivityMemberCenterBinding
import com.dalvivo.center.ui.member.model.MemberCenterModel
import com.dalvivo.center.ui.member.viewmodel.MemberCenterViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState

class MemberCenterActivity :
    BaseMVVMPActivity<ActivityMemberCenterBinding, MemberCenterViewDelegate, MemberCenterModel, MemberCenterViewModel>() {

    /**
     * Set from the "userInfo" extra in initData. It stays null when the extras or that key are
     * absent, and handleState copies it onto every member info result.
     */
    private var userName: String? = null

    private fun loadMemberInfo() {
        getViewModel()?.getLiveDataInternal()
    }

    private fun loadBenefits() {
        getViewModel()?.loadMemberRights()
    }

    private fun loadExperience() {
        getViewModel()?.loadMemberGrowth()
    }

    // 初始化各种数据
    override fun initData() {
        userName = intent?.extras?.getString("userInfo")
        // loadExperience requests the member info and loadBenefits the experience; benefits are
        // requested once the member info arrives (handleState), so a rank can be preselected.
        loadExperience()
        loadBenefits()
    }

    override fun getDelegateClass(): Class<MemberCenterViewDelegate> {
        return MemberCenterViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<MemberCenterViewModel> {
        return MemberCenterViewModel::class.java
    }

    override fun inflateBinding(): ActivityMemberCenterBinding {
        return ActivityMemberCenterBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    /**
     * Results are matched by their concrete type, and any other ViewState is ignored.
     */
    override fun handleState(state: ViewState) {
        if (state is MemberCenterModel.MemberInfoResult) {
            // This replaces any name the result carried, even with null, and it runs before
            // showMemberInfo so the name view shows the intent value.
            state.memberInfo?.userName = userName
            getViewDelegate()?.showMemberInfo(state.memberInfo)
            loadMemberInfo()
        } else if (state is MemberCenterModel.BenefitsResult) {
            getViewDelegate()?.showBenefits(state.benefits)
        } else if (state is MemberCenterModel.ExperienceResult) {
            getViewDelegate()?.showExperience(state.experiences)
        }
    }

    fun isTranslucent(): Boolean {
        return false
    }
}
