/*
 * Fetches member info, benefits and growth-value records from the user service and publishes each
 * outcome to the single mBaseLiveData inherited from BaseModel. Each method builds a typed request
 * with requestData, attaches its callbacks, then passes the service call to request. All three
 * share that one live data, so observers tell results apart by ViewState subclass:
 * MemberInfoResult, BenefitsResult, ExperienceResult, or ErrorInfo on failure.
 */
package com.dalvivo.center.ui.member.model

import com.dalvivo.center.api.UserServiceHolder
import com.dalvivo.center.ui.member.bean.MemberBenefitsBean
import com.dalvivo.center.ui.member.bean.MemberExperienceBean
import com.dalvivo.center.ui.member.bean.MemberInfoBean
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * @Description:会员中心model.
 */
class MemberCenterModel : BaseModel() {

    /**
     * 获取会员信息
     */
    fun getMemberInfo() {
        // Only this request also reports loading (ValueState) and loaded (EmptyViewState) states;
        // the other two emit only success or error.
        requestData<MemberInfoBean>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            // A null error description becomes an empty string, so ErrorInfo always gets a
            // non-null message.
            setOnFail { errorCode, errorDesc -> mBaseLiveData.value = ErrorInfo(errorDesc ?: "", errorCode) }
            setOnSuccess { memberInfo: MemberInfoBean?, _ ->
                mBaseLiveData.value = MemberInfoResult(memberInfo)
            }
            request { UserServiceHolder.createUserService().queryUserCreditInfo() }
        }
    }

    /**
     * 获取会员权益
     */
    fun getMemberBenefits() {
        requestData<List<MemberBenefitsBean>>().apply {
            setOnFail { errorCode, errorDesc -> mBaseLiveData.value = ErrorInfo(errorDesc ?: "", errorCode) }
            // The list may be null and is passed to BenefitsResult unchanged, so observers must
            // handle null.
            setOnSuccess { benefits: List<MemberBenefitsBean>?, _ ->
                mBaseLiveData.value = BenefitsResult(benefits)
            }
            request { UserServiceHolder.createUserService().getUserRankAndRight() }
        }
    }

    /**
     * 获取会员成长值
     */
    fun getMemberExperienceInfo() {
        requestData<List<MemberExperienceBean>>().apply {
            setOnFail { errorCode, errorDesc -> mBaseLiveData.value = ErrorInfo(errorDesc ?: "", errorCode) }
            setOnSuccess { experienceInfos: List<MemberExperienceBean>?, _ ->
                mBaseLiveData.value = ExperienceResult(experienceInfos)
            }
            request { UserServiceHolder.createUserService().queryUserCreditChanged() }
        }
    }


    /**
     * MemberInfo
     */
    class MemberInfoResult(val memberInfo: MemberInfoBean?) : ViewState()

    /**
     * 权益
     */
    class BenefitsResult(val benefits: List<MemberBenefitsBean>?) : ViewState()

    /**
     * 成长值
     */
    class ExperienceResult(val experiences: List<MemberExperienceBean>?) : ViewState()
}
