/*
 * Loads feedback options for a source and submits a feedback form, turning each request's
 * callbacks into view states on the shared mBaseLiveData. Both calls post the same loading, loaded
 * and error states, so observers tell their successes apart only by FeedBackOptionsLoaded and
 * SendSucceeded.
 */
package com.dalvivo.work.ui.worktemplate.cancellation.model

import androidx.collection.ArrayMap

import com.dalvivo.network.ApiResponse
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.worktemplate.bean.FeedBackOptionsBean

class CancellationModel : BaseModel() {

    fun getFeedBackOptions(source: Int) {
        requestData<List<FeedBackOptionsBean>>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnSuccess { data, _ -> mBaseLiveData.value = FeedBackOptionsLoaded(data) }
            // ErrorInfo takes the message first and the code second, the reverse of the callback's
            // parameter order.
            setOnFail { code, msg -> mBaseLiveData.value = ErrorInfo(msg, code) }
            request { WorkApiProvider.instance.getFeedBackOptions(source = source) }
        }
    }

    fun sendFeedBack(map: ArrayMap<String, Any?>) {
        requestData<Any?>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnSuccess { _, _ -> mBaseLiveData.value = SendSucceeded() }
            setOnFail { code, msg -> mBaseLiveData.value = ErrorInfo(msg, code) }
            // The map goes to submitFeedBack unchanged as its params.
            request { WorkApiProvider.instance.submitFeedBack(params = map) }
        }
    }

    class SendSucceeded : ViewState()
    /**
     * The list is nullable because it holds the success callback's data as given.
     */
    class FeedBackOptionsLoaded(val options: List<FeedBackOptionsBean>?) : ViewState()
}
