/*
 * Wraps each training-related network call in the base class's request helper and turns its
 * outcome into a view state written to one shared field. Each method first registers failure and
 * success callbacks (some also loading and loaded ones), then passes a lambda that builds the API
 * call. The success callback wraps the payload in a state class specific to that method, so an
 * observer can tell results apart even when several methods return the same payload type. All
 * methods assign to the same field, so whichever callback runs last sets the current state.
 */
package com.dalvivo.certification.ui.train.model

import android.util.ArrayMap
import com.dalvivo.certification.api.TrainApiFactory
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 *
培训中心
 */
class TrainCenterModel : BaseModel() {

    /**
     * The payload is nullable, so an observer must handle a success state that carries no data.
     */
    data class TrainInfoState(val trainInfo: TrainInfo?) : ViewState()
    /**
     * 获取培训相关数据
     */
    fun getTrainInfo() {
        requestData<TrainInfo>().run {
            // While loading, a ValueState is posted, and once loading ends an EmptyViewState is
            // posted. This lets the screen show and then clear its progress state around the
            // request.
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            // A null error message becomes an empty string, so ErrorInfo always gets a non-null
            // text.
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainInfoState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().getTrainCenter()
            }

        }
    }

    /**
     * 技能训练
     */
    data class TrainSkillListState(val trainSkill: TrainSkill?) : ViewState()
    /**
     * Registers only failure and success callbacks, so paging through skills posts no loading or
     * loaded states. The pageNum value is passed to the API unchanged.
     */
    fun getSkillList(pageNum: Int) {
        requestData<TrainSkill>().run {
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainSkillListState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().querySkillTrain(pageNum)
            }
        }
    }

    /**
     * 完成列表
     */
    data class TrainCompleteListState(val trainComplete: TrainComplete?) : ViewState()
    /**
     * Uses the same TrainComplete payload as the must-pass, type and search lists. Only the
     * wrapper TrainCompleteListState tells the observer that this result came from the history
     * query.
     */
    fun getCompleteList(pageNum: Int) {
        requestData<TrainComplete>().run {
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainCompleteListState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().queryTrainHistory(pageNum)
            }
        }
    }

    /**
     * 必修培训列表
     */
    data class TrainMustListState(val trainComplete: TrainComplete?) : ViewState()
    /**
     * The success payload is the TrainComplete type, wrapped in TrainMustListState so it is not
     * mistaken for a history result.
     */
    fun getTrainMustList(pageNum: Int) {
        requestData<TrainComplete>().run {
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainMustListState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().queryMustPassedTrain(pageNum)
            }
        }
    }

    /**
     * 培训类型列表
     */
    data class TrainTypeListState(val trainComplete: TrainComplete?) : ViewState()

    /**
     * trainType is sent together with pageNum to the paged query. Like the other list methods
     * here, it posts no loading or loaded state.
     */
    fun postTrainType(pageNum: Int, trainType: Int) {
        requestData<TrainComplete>().run {
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
              mBaseLiveData.value=TrainTypeListState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().queryTrainPage(pageNum, trainType)
            }
        }
    }

    /**
     * 搜索
     */
     data class TrainSearchDataState(val trainComplete: TrainComplete?) : ViewState()
    /**
     * Unlike the other list methods, search posts loading and loaded states as well as the result.
     */
    fun getSearchData(keywords: String, pageNum: Int) {
        requestData<TrainComplete>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainSearchDataState(bean)
            }
            request {
                // The API takes the page number first and the keywords second, the reverse of this
                // method's parameter order.
                TrainApiFactory().createTrainApi().searchTrain(pageNum, keywords)
            }
        }
    }

    /**
     * 具体下面单个培训详情
     */
    data class TrainDetailState(val trainOfflineBean: TrainOfflineBean?) : ViewState()

    /**
     * Fetches one training by its id and posts it as TrainDetailState, with loading and loaded
     * states around the request.
     */
    fun getOfflineTrainInfo(trainId: Int) {
        requestData<TrainOfflineBean>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainDetailState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().getTrainDetail(trainId)
            }

        }
    }

    /**
     * 参与考试
     */
    data class TrainJoinExamState(val trainOfflineBean: TrainOfflineBean?) : ViewState()

    fun postJoinExam(trainId: Int) {
        /**
         * The id is sent in a key-value map under the key "trainId" rather than as a plain
         * argument, so the key must match what joinTraining expects.
         */
        val params = ArrayMap<String, Any>()
        params["trainId"] = trainId

        requestData<TrainOfflineBean>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { call, errorInfo ->
                mBaseLiveData.value = ErrorInfo(errorInfo ?: "")
            }
            // The response reuses the TrainOfflineBean type from the detail request, but
            // TrainJoinExamState marks it as the result of joining.
            setOnSuccess { bean, _ ->
                mBaseLiveData.value = TrainJoinExamState(bean)
            }
            request {
                TrainApiFactory().createTrainApi().joinTraining(params)
            }

        }

    }

}
