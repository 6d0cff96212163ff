/*
 * Drives the training screens by starting each request through launchOnUITryCatch, either via
 * CertificationRepository or the API service directly, and turning the outcome into a
 * ViewModelBase subclass posted on one shared LiveData. Most methods first post CodeState, then a
 * typed result class on success, ErrorInfo with message and code on failure, and EmptyState from a
 * fourth lambda. Every method writes to the same stream, so observers of viewState must tell
 * results apart by class, and a later state replaces an earlier one.
 */
package com.dalvivo.certification.ui.train.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.certification.api.CertificationRepository
import com.dalvivo.certification.api.getCertificationApiService
import com.dalvivo.certification.ui.train.model.ExamAnswerBean
import com.dalvivo.certification.ui.train.model.ExamBean
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.model.TrainMainBean
import com.dalvivo.certification.ui.train.model.TrainPictureBean
import com.dalvivo.certification.ui.train.model.TrainStepBean
import com.dalvivo.certification.ui.train.model.TrainVideoBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class TrainViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model whose methods only use getCertificationApiService()
     * never builds a repository.
     */
    private val mApiRepository: CertificationRepository by lazy { CertificationRepository() }
    /**
     * Single private sink for every request's states; only this class can write it, while
     * viewState exposes it read-only.
     */
    private val liveData = MutableLiveData<ViewModelBase>()
    val viewState: LiveData<ViewModelBase>
        get() = liveData

    /**
     * 获取视频播放的地址
     * @param trainId Int
     */
    fun getTrainVideoInfo(trainId: Int) {
        // The four lambdas are, in order, the request, the success handler, the error handler
        // taking message and code, and a handler posting EmptyState; the trailing true is passed
        // unchanged in every call here.
        launchOnUITryCatch(
            {
                // Uses setValue rather than postValue, so this block must run on the main thread,
                // since LiveData throws otherwise; the same holds for every state write in this
                // class.
                liveData.value = CodeState()
                getCertificationApiService().queryTrainVideoInfo(trainId)
            },
            {
                // Passes it.result through unchecked, so the video may be null.
                liveData.value = VideoLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }

    /**
     * 更新培训课程学习状态
     * @param trainId Int
     */
    fun updateTrainState(trainId: Int) {
        // The request body is a map with the single key "trainId".
        val map = ArrayMap<String, Any>()
        map["trainId"] = trainId
        // Unlike the other methods, no CodeState is posted first and the fourth lambda is empty,
        // so only TrainStateUpdated or ErrorInfo ever reach viewState.
        launchOnUITryCatch(
            {
                mApiRepository.finishOnlineTrain(map)
            },
            {
                liveData.value = TrainStateUpdated(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
            }, true
        )
    }

    /**
     * 获取培训首页面的课程列表
     */
    fun getTrainMainInfo() {
        launchOnUITryCatch(
            {
                liveData.value = CodeState()
                mApiRepository.getTrainMainList()
            },
            {
                liveData.value = TrainMainLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }

    /**
     * Starts an exam for the training and publishes its questions as ExamLoaded.
     */
    fun getExamList(trainId: Int) {
        launchOnUITryCatch(
            {
                liveData.value = CodeState()
                mApiRepository.startExam(trainId)
            },
            {
                liveData.value = ExamLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }

    /**
     * Loads the picture list of a training and publishes it as TrainPicturesLoaded.
     */
    fun getTrainPictures(trainId: Int) {
        launchOnUITryCatch(
            {
                liveData.value = CodeState()
                mApiRepository.queryTrainPictures(trainId)
            },
            {
                liveData.value = TrainPicturesLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }

    /**
     * Submits the answers in examAnswerBean and publishes the grading as ExamResultLoaded.
     */
    fun endExam(examAnswerBean: ExamAnswerBean) {
        launchOnUITryCatch(
            {
                liveData.value = CodeState()
                mApiRepository.endExam(examAnswerBean)
            },
            {
                liveData.value = ExamResultLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }

    /**
     * 做完学习步骤
     * @param trainId Int
     * @param trainStepCode Int
     */
    fun startTrainStep(trainId: Int, trainStepCode: Int) {
        launchOnUITryCatch(
            {
                liveData.value = CodeState()
                // Calls the API service directly with the training id and step code instead of
                // going through the repository.
                getCertificationApiService().startTrainStep(trainId, trainStepCode)
            },
            {
                liveData.value = StepLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }


    /**
     * 上报支付结果
     * @param trainId Int
     * @param map ArrayMap<String, Any?>
     */
    fun reportPayResult(trainId: Int, map: ArrayMap<String, Any?>) {
        launchOnUITryCatch(
            {
                liveData.value = CodeState()
                // The caller's map is sent as is with the training id; nothing is added to it
                // here.
                getCertificationApiService().completeCarRecord(trainId, map)
            },
            {
                liveData.value = PayResultLoaded(it.result)
            },
            { msg, code ->
                liveData.value = ErrorInfo(msg, code)
            },
            {
                //用于未进行任何loading状态处理
                liveData.value = EmptyState
            },
            true
        )
    }

    /**
     * Result states read by observers of viewState; the list payloads are non-null, while the
     * single-object payloads below accept null.
     */
    class TrainMainLoaded(val trainMainList: List<TrainMainBean>) : ViewModelBase()
    class TrainPicturesLoaded(val trainPictures: List<TrainPictureBean>) : ViewModelBase()
    class ExamLoaded(val exam: ExamBean?) : ViewModelBase()
    class ExamResultLoaded(val examResult: ExamResultBean?) : ViewModelBase()
    class VideoLoaded(val video: TrainVideoBean?) : ViewModelBase()
    class StepLoaded(val step: TrainStepBean?) : ViewModelBase()
    /**
     * This class and TrainStateUpdated keep their payload private, so observers can react only to
     * their type, not read the result.
     */
    class PayResultLoaded(private val result: Any?) : ViewModelBase()
    class TrainStateUpdated(private val result: Any?) : ViewModelBase()

}
