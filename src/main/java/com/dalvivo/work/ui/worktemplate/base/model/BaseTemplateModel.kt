/*
 * Model that sends the work-template network requests and reports each request's progress and
 * result through mBaseLiveData as ViewState objects. Every method follows the same order: create a
 * typed result holder with requestData, register the loading, loaded, fail and success handlers,
 * then hand the service call to request. Loading posts ValueState, loaded posts EmptyViewState,
 * failure posts ErrorInfo, and success wraps the returned bean in one of the nested result
 * classes, so an observer can tell which request finished by the state's type. All methods write
 * into the one shared mBaseLiveData, so overlapping requests post into the same stream.
 */
package com.dalvivo.work.ui.worktemplate.base.model

import androidx.collection.ArrayMap

import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiClient
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.worktemplate.base.TemplateDataSource
import com.dalvivo.work.ui.worktemplate.bean.FreeReturnBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.car.bean.StopChargingBean

/**
 * Abstract base that supplies TemplateDataSource's getTemplateData, so subclasses inherit every
 * request method here along with the shared mBaseLiveData from BaseModel.
 */
abstract class BaseTemplateModel : BaseModel(), TemplateDataSource {
    /*工作模板*/
    class TemplateResult(val workTemplate: WorkTemplateBean?) : ViewState()

    /*扣款详情*/
    class ParkingFeeResult(val parkingFeeInfo: ParkingFeeInfoBean?) : ViewState()

    /*完成工作*/
    class FinishWorkResult(val finishWork: FinishWorkBean?) : ViewState()

    /*充电模板停止充电*/
    class StopChargingResult(val stopChargingBean: StopChargingBean?) : ViewState()

    /*车辆拍照模板拍照*/
    class TemplatePhotoResult(val finishWork: FinishWorkBean?, val templateId: Int) : ViewState()

    /*免费还车校验*/
    class FreeReturnResult(val freeReturnBean: FreeReturnBean?) : ViewState()


    /**
     * 停止充电
     */
    fun stopCharging(carId: String) {
        /**
         * The type argument fixes the bean type that the success handler receives as data.
         */
        val apiResult = requestData<StopChargingBean>()

        /**
         * All four handlers are registered before request is called, so they are already in place
         * when the call starts.
         */
        apiResult.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResult.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResult.setOnFail { code, message ->
            mBaseLiveData.value = ErrorInfo(message, code)
        }
        apiResult.setOnSuccess { data, _ ->
            mBaseLiveData.value = StopChargingResult(data)
        }
        /**
         * A service instance is obtained from WorkApiClient.createService inside the request block
         * on every call, and carId is passed through unchanged.
         */
        apiResult.request { WorkApiClient.createService().stopCharging(carId) }
    }

    /**
     * 获取模版
     */
    override fun getTemplateData(
            taskNo: String, workNo: String?, toParkingId: String?, templateId: Int?,
            free: Boolean, taskCode: String?, carId: String?, fromParkingId: String?, isFerry: Boolean) {
        val apiResult = requestData<WorkTemplateBean>()

        apiResult.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResult.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResult.setOnFail { code, message ->
            mBaseLiveData.value = ErrorInfo(message, code)
        }
        apiResult.setOnSuccess { data, _ ->
            mBaseLiveData.value = TemplateResult(data)
        }
        // Both branches receive the same eight arguments in the same order. isFerry only picks the
        // endpoint and is never sent itself: true selects getWorkTemplateNoTask and false selects
        // getWorkTemplate.
        apiResult.request {
            if (isFerry) {
                WorkApiClient.createService().getWorkTemplateNoTask(taskNo, workNo, toParkingId, templateId,
                    free, taskCode, carId, fromParkingId)
            } else {
                WorkApiClient.createService().getWorkTemplate(taskNo, workNo, toParkingId, templateId, free,
                    taskCode, carId, fromParkingId)
            }
        }
    }

    /**
    * 获取扣款报告
    */
    fun getParkingFeeInfo(workNo: String) {
        val apiResult = requestData<ParkingFeeInfoBean>()

        apiResult.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResult.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResult.setOnFail { code, message ->
            mBaseLiveData.value = ErrorInfo(message, code)
        }
        apiResult.setOnSuccess { data, _ ->
            mBaseLiveData.value = ParkingFeeResult(data)
        }
        // The report is looked up by workNo alone.
        apiResult.request { WorkApiClient.createService().getParkingFeeReport(workNo) }
    }

    /**
     * 完成任务
     */
    fun finishWork(workNo: String, taskNo: String, carId: String?, blue: Boolean?, toParkingId: String?, free: Boolean) {
        // The value type is Any?, so carId and toParkingId stay in the map as keys with null
        // values when absent rather than being left out.
        val map = ArrayMap<String, Any?>()
        map["workNo"] = workNo
        map["taskNo"] = taskNo
        map["carId"] = carId
        // A null blue is sent as false under the key "blue", so the server always receives a
        // boolean.
        map["blue"] = blue ?: false
        map["free"] = free
        map["toParkingId"] = toParkingId

        val apiResult = requestData<FinishWorkBean>()

        apiResult.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResult.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResult.setOnFail { code, message ->
            if (!carId.isNullOrEmpty()) {
                mBaseLiveData.value = ErrorInfo(message, code)
            } else {
                mBaseLiveData.value = ErrorInfo(message)
            }
        }
        apiResult.setOnSuccess { data, _ ->
            mBaseLiveData.value = FinishWorkResult(data)
        }
        apiResult.request { WorkApiClient.createService().finishWork(map) }
    }

    /**
     * 提交、完成拍照
     */
    fun uploadCarPhoto(workNo: String, images: MutableList<String>, templateId: Int) {
        // Non-null values only. Unlike finishWork, absent data here is handled by leaving keys
        // out.
        val map = ArrayMap<String, Any>()
        map["workNo"] = workNo
        // With fewer than three images, only workNo is sent. With more, only the first three are
        // mapped by position: for example, four images fill pleftfront, prightfront and pbehind
        // from indexes 0 to 2, and the fourth is ignored.
        if (images.size >= 3) {
            map["pleftfront"] = images[0]
            map["prightfront"] = images[1]
            map["pbehind"] = images[2]
        }

        val apiResult = requestData<FinishWorkBean>()

        apiResult.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResult.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResult.setOnFail { code, message ->
            mBaseLiveData.value = ErrorInfo(message, code)
        }
        // templateId is returned with the result so the observer knows which photo template the
        // response belongs to.
        apiResult.setOnSuccess { data, _ ->
            mBaseLiveData.value = TemplatePhotoResult(data, templateId)
        }
        apiResult.request {
            // A templateId of 2 goes to submitPhotograph, and every other value, including 0 or
            // negative numbers, goes to finishPhotograph with the same map.
            if (templateId == 2) {
                WorkApiClient.createService().submitPhotograph(map)
            } else {
                WorkApiClient.createService().finishPhotograph(map)
            }
        }
    }

    /**
     * 免费还车校验
     */
    fun checkFreeReturn(workNo: String, parkingId: String?) {
        val apiResult = requestData<FreeReturnBean>()

        apiResult.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResult.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResult.setOnFail { code, message ->
            // only code 1323 is passed on, every other failure is reported as -100
            val errorCode = if (code == 1323) code else -100
            mBaseLiveData.value = ErrorInfo(message, errorCode)
        }
        apiResult.setOnSuccess { data, _ ->
            mBaseLiveData.value = FreeReturnResult(data)
        }
        // parkingId is forwarded even when null.
        apiResult.request { WorkApiClient.createService().checkFreeReturn(workNo, parkingId) }
    }

}
