/*
 * Loads the car work record list one page at a time and publishes each outcome through a single
 * LiveData. Every call moves the page counter before the request, and a failed load-more moves it
 * back.
 */
package com.dalvivo.center.ui.record.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.center.api.mCenterApiService
import com.dalvivo.center.ui.record.model.WorkRecordBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class WorkRecordViewModel:BaseViewModel() {
    /**
     * Page last requested. It starts at 1 and changes before each request rather than after the
     * request succeeds.
     */
    private var pageNumber = 1
    private val resultLiveData = MutableLiveData<ViewModelBase>()
     fun getRecordLiveData():LiveData<ViewModelBase>{
     return resultLiveData
  }
    fun getWorkRecordList(method:String) {
      // Any method other than "refresh" counts as load-more. For example, from page 3 a load-more
      // call requests page 4.
      if (method == "refresh") {
        pageNumber = 1
      } else {
        ++pageNumber
      }

      val param = ArrayMap<String, Any>()
      param["pageNumber"] = pageNumber

      launchOnUITryCatch({
        resultLiveData.value = CodeState()
        mCenterApiService.queryAllCarWorkPage(param)
      }, {
        resultLiveData.value = RecordResult(method,it.result)
      }, { msg: String, code: Int ->
        if (method != "refresh") {
          // Undo the advance so that a failed page 4 request leaves pageNumber at 3, and the next
          // load-more asks for page 4 again. A refresh simply stays at 1.
          --pageNumber
        }
        // The received code is dropped and ErrorCodes.notSetValue is sent instead.
        resultLiveData.value = ErrorInfo(msg, code = ErrorCodes.notSetValue)
      }, {
        resultLiveData.value = EmptyState
      }, true)
    }

    /**
     * Pairs the page data, which may be null, with the method that requested it, so refresh and
     * load-more results can be told apart.
     */
    class RecordResult(val method:String,val record:WorkRecordBean?):ViewModelBase()
}
