/*
 * Loads and submits vehicle inspection data through three requests: one fetches the inspection
 * results, one submits the inspection message and one submits the inspection photos. Each method
 * puts its arguments into a key–value map and gets a handler from requestData. It then attaches
 * loading, loaded, fail and success callbacks before starting the service call inside request.
 * Every callback writes a state object into the one shared mBaseLiveData. Observers therefore tell
 * the outcomes apart by state class, and overlapping calls overwrite each other's states.
 */
package com.dalvivo.work.ui.worktemplate.inspection.model

import androidx.collection.ArrayMap
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarMsgBean

class InspectCarModel : BaseModel() {

    /**
     * 获取车辆检测结果
     */
    fun getInspectMsgList(taskNo: String?, bizNo: String?) {
        // Null taskNo or bizNo is stored as a null map value rather than being left out.
        val map = ArrayMap<String, String?>()
        map["taskNo"] = taskNo
        map["bizNo"] = bizNo
        val response = requestData<InspectCarMsgBean>()
        // While the request runs, ValueState is published; once it finishes, EmptyViewState
        // replaces it.
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { _, msg ->
            mBaseLiveData.value = ErrorInfo(msg)
        }
        response.setOnSuccess { t, _ ->
            mBaseLiveData.value = InspectMsgLoaded(t)
        }
        response.request {
            WorkApiProvider.createService().queryInspectCarList(map)
        }
    }

    /**
     * Success state for the query; its bean may be null, so observers must check it.
     */
    class InspectMsgLoaded(val bean: InspectCarMsgBean?) : ViewState()

    /**
     * 发送检测结果
     */
    fun sendInspectMsg(
        taskNo: String?,
        bizNo: String?,
        dms4gConnectSuc: String?,
        dms4BlueLightAlwaysLight: String?,
        msgContent: String
    ) {
        val map = ArrayMap<String, String?>()
        map["taskNo"] = taskNo
        map["bizNo"] = bizNo
        map["dms4BlueLightAlwaysLight"] = dms4BlueLightAlwaysLight
        map["dms4gConnectSuc"] = dms4gConnectSuc
        /**
         * msgContent is the only non-nullable parameter in this request.
         */
        map["msgContent"] = msgContent
        val response = requestData<String>()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { _, msg ->
            mBaseLiveData.value = ErrorInfo(msg)
        }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value = MsgSent()
        }
        response.request {
            WorkApiProvider.createService().checkTaskStep1(map)
        }
    }

    /**
     * 发送车辆检测照片
     */
    fun sendInspectPhoto(
        taskNo: String?,
        bizNo: String?,
        checkPhotos: List<String>
    ) {
        // The value type is Any? rather than String? because checkPhotos is a List.
        val map = ArrayMap<String, Any?>()
        map["taskNo"] = taskNo
        map["bizNo"] = bizNo
        map["checkPhotos"] = checkPhotos
        val response = requestData<String>()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { _, msg ->
            mBaseLiveData.value = ErrorInfo(msg)
        }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value = PhotoSent()
        }
        response.request {
            WorkApiProvider.createService().checkTaskStep2(map)
        }
    }

    /**
     * MsgSent and PhotoSent carry no data; only their class marks which submission succeeded.
     */
    class MsgSent : ViewState()

    class PhotoSent : ViewState()
}
