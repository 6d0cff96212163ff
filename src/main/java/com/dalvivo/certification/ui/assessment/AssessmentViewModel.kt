/*
 * Drives an assessment booking screen by publishing every request outcome through one LiveData.
 * Each public method posts a loading CodeState, makes one certification API call inside
 * launchOnUITryCatch, then replaces that value with a result type nested here, an ErrorInfo or
 * EmptyState. All three methods share uiState, so an observer sees only the latest value, and
 * overlapping calls overwrite one another.
 */
package com.dalvivo.certification.ui.assessment

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.R
import com.dalvivo.certification.api.getCertificationApiService
import com.dalvivo.certification.ui.assessment.model.AssessmentBean
import com.dalvivo.certification.ui.assessment.model.AssessmentDateBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class AssessmentViewModel : BaseViewModel() {
    /**
     * Only this class writes this holder, while observers read it through state.
     */
    private val uiState = MutableLiveData<ViewModelBase>()
    val state: LiveData<ViewModelBase>
        get() = uiState

    /**
     * Carries the bookable dates, which are null when the response result is null.
     */
    class DatesLoaded (val dates: List<AssessmentDateBean>?) : ViewModelBase()

    /**
     * 加载可预约的日期
     */
    fun getAssessmentDate() {
        launchOnUITryCatch(
            {
                // The loading value is set before the request so observers can show the loading
                // text.
                uiState.value = CodeState(R.string.dialog_loading)
                getCertificationApiService().queryTrainDateInfo()
            },
            {
                uiState.value = DatesLoaded(it.result)
            },
            { msg, code -> uiState.value = ErrorInfo(msg, code) },
            { uiState.value = EmptyState },
            true
        )
    }

    /**
     * Wraps the booking details for the chosen date, which are null when the response result is
     * null.
     */
    class InfoLoaded (val info: AssessmentBean?) : ViewModelBase()

    /**
     * 加载预约信息
     */
    fun getAssessmentInfo(inviteDate: Long) {
        launchOnUITryCatch(
            {
                uiState.value = CodeState(R.string.dialog_loading)
                getCertificationApiService().queryWeekInfo(inviteDate)
            },
            {
                uiState.value = InfoLoaded(it.result)
            },
            { msg, code -> uiState.value = ErrorInfo(msg, code) },
            { uiState.value = EmptyState },
            true
        )
    }

    /**
     * Books a slot, or edits an existing booking when update is true.
     */
    fun reserveAssessment(inviteAddress: String, inviteDate: Long, startTimeInterval: String?, endTimeInterval: String?,
                          number: Int, placeId: String?, courseId: String?, update: Boolean?) {
        // The map is built once, so the same parameters go to whichever endpoint is chosen.
        val map = buildParams(inviteAddress, inviteDate, startTimeInterval, endTimeInterval, number, placeId, courseId)
        // A null update counts as false, so a new booking is made.
        val isUpdate = update == true
        launchOnUITryCatch(
            {
                uiState.value = CodeState(R.string.dialog_loading)
                // 修改已有预约或新建预约
                if (isUpdate) getCertificationApiService().modifyDestine(map)
                else getCertificationApiService().destine(map)
            },
            {
                // No response data is kept, and each success posts a fresh ReserveSucceeded
                // instance.
                uiState.value = ReserveSucceeded()
            },
            { msg, code -> uiState.value = ErrorInfo(msg, code) },
            { uiState.value = EmptyState },
            true
        )
    }

    class ReserveSucceeded() : ViewModelBase()

    /**
     * Maps each argument to its request field name, storing nulls as entries, so the map always
     * holds all seven keys.
     */
    private fun buildParams(inviteAddress: String, inviteDate: Long, startTimeInterval: String?, endTimeInterval: String?,
                    number: Int, placeId: String?, courseId: String?): ArrayMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map["inviteAdress"] = inviteAddress
        map["inviteDate"] = inviteDate
        map["startTimeInterval"] = startTimeInterval
        map["endTimeInterval"] = endTimeInterval
        map["number"] = number
        map["placeId"] = placeId
        map["courseId"] = courseId
        return map
    }
}
