/*
 * Loads a paged appeal list and one appeal's process, uploads proof photos and submits an appeal,
 * reporting each step through a single LiveData of ViewModelBase states. Every request goes
 * through launchOnUITryCatch, whose first lambda posts CodeState before calling workCarApiService,
 * while the others post a result type, ErrorInfo or EmptyState. Observers tell outcomes apart by
 * subclass, and pageNum is the only state kept between calls.
 */
package com.dalvivo.work.ui.appeal

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.api.workCarApiService
import com.dalvivo.work.ui.appeal.model.AppealListBean
import com.dalvivo.work.ui.appeal.model.AppealProcessBean

class AppealViewModel : CommonViewModel() {

    /**
     * All requests, photo uploads included, write to this one holder, so overlapping calls
     * overwrite each other's states.
     */
    val state = MutableLiveData<ViewModelBase>()

    fun getStateLiveData(): LiveData<ViewModelBase> = state

    /**
     * Page last requested; it is moved before each list request, not after success.
     */
    private var pageNum = 1

    fun loadAppealList(method: String) {
        // "refresh" restarts at the first page, anything else loads the next one
        if (method == "refresh") {
            pageNum = 1
        } else {
            pageNum += 1
        }
        launchOnUITryCatch({
            state.value = CodeState()
            workCarApiService.getAppealList(pageNum)
        }, {
            state.value = ListLoaded(method, it.result)
        }, { msg, code ->
            if (method != "refresh") {
                // Undoes the advance of a failed next-page load, e.g. loading page 3 fails,
                // pageNum returns to 2, and the next call asks for 3 again.
                pageNum -= 1
            }
            state.value = ErrorInfo(msg, code)
        }, {
            state.value = EmptyState
        }, true)
    }

    fun loadAppealDetail(workSheetId: String) {
        launchOnUITryCatch({
            state.value = CodeState()
            workCarApiService.getAppealDetail(workSheetId)
        }, {
            state.value = DetailLoaded(it.result)
        }, { msg, code ->
            state.value = ErrorInfo(msg, code)
        }, {
            state.value = EmptyState
        }, true)
    }

    fun uploadPhotos(files: List<String>) {
        // An empty list returns without posting any state.
        if (files.isEmpty()) {
            return
        }
        uploadFiles(state, files)
    }

    private fun buildParams(
        list: List<String>,
        reason: String,
        workNo: String
    ): ArrayMap<String, Any> {

        val params = ArrayMap<String, Any>()
        params["proofList"] = list
        params["reason"] = reason
        params["workNo"] = workNo
        return params
    }

    /**
     * The response body is not read; success is a bare SubmitSuccess.
     */
    fun submitAppeal(photos: List<String>, reason: String, workNo: String) {
        val params = buildParams(photos, reason, workNo)
        launchOnUITryCatch({
            state.value = CodeState()
            workCarApiService.submitAppeal(params)
        }, {
            state.value = SubmitSuccess()
        }, { msg, code ->
            state.value = ErrorInfo(msg, code)
        }, {
            state.value = EmptyState
        }, true)
    }

    /**
     * method echoes loadAppealList's argument so observers can tell a refresh from a next page;
     * list may be null.
     */
    class ListLoaded(val method: String, val list: AppealListBean?) : ViewModelBase()

    class DetailLoaded(val process: AppealProcessBean?) : ViewModelBase()

    class SubmitSuccess : ViewModelBase()
}
