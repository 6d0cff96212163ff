/*
 * Drives the driver-license certification screen. It forwards photo paths for upload, and builds
 * an authentication form from two image paths, a card number and optional recognized card fields,
 * then submits it. It can also fetch the saved license result. Every operation reports into one
 * shared LiveData, so observers receive progress codes, results, errors and empty states as one
 * stream of ViewModelBase subclasses, told apart by type.
 */
package com.dalvivo.certification.ui.driverlicense.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.base.R
import com.dalvivo.certification.api.CertificationRepository
import com.dalvivo.certification.ui.driverlicense.model.DriverLicenseResultBean
import com.dalvivo.certification.ui.verified.model.IDCardResultBean
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.commonlib.excard.ExCardResultBean

class DriverLicenseViewModel : CommonViewModel() {
    private val mApiRepository: CertificationRepository by lazy {
        CertificationRepository()
    }

    /**
     * This is the single channel for every state this class emits, including the states posted by
     * uploadFiles, which receives this same instance.
     */
    private val resultLiveData = MutableLiveData<ViewModelBase>()

    fun getResultLiveData(): LiveData<ViewModelBase> {
        return resultLiveData
    }

    /**
     * An empty list returns at once without posting anything, so observers get no state at all.
     */
    fun buildPhotoParts(files: List<String>) {
        if (files.isEmpty()) {
            return
        }

        uploadFiles(resultLiveData, files)
    }

    private fun buildUploadMap(
        homePath: String,
        secondPath: String,
        driverCardNo: String,
        exCardResultBean: ExCardResultBean?
    ): ArrayMap<String, Any?> {
        // With a null exCardResultBean, birthday, address, driverType and fristDate become empty
        // strings, while licenseID and nationality become null.
        val map: ArrayMap<String, Any?> = ArrayMap()
        map["driveCardBehind"] = secondPath
        map["driveCardFront"] = homePath
        map["archiveID"] = driverCardNo
        map["birthday"] = exCardResultBean?.birthday ?: ""
        map["address"] = exCardResultBean?.address ?: ""
        map["driverType"] = exCardResultBean?.driverType ?: ""
        map["fristDate"] = exCardResultBean?.firstDate ?: ""
        map["licenseID"] = exCardResultBean?.idCardNo
        map["nationality"] = exCardResultBean?.nationality
        // validityDate is always sent as an empty string, whatever the recognized card contains.
        map["validityDate"] = ""
        return map
    }

    fun uploadDriverCardInfo(
        homePath: String,
        secondPath: String,
        driverCardNo: String,
        exCardResultBean: ExCardResultBean?
    ) {
        val map = buildUploadMap(homePath, secondPath, driverCardNo, exCardResultBean)

        launchOnUITryCatch({
            // The submitting code is set inside the request block, just before the repository
            // call, so observers see it before the network work begins.
            resultLiveData.value = CodeState(R.string.dialog_submitting)
            mApiRepository.authDriver(map)
        }, {
            // A successful submission is wrapped as IdCardResultState, typed with IDCardResultBean
            // rather than DriverLicenseResultBean.
            resultLiveData.value = IdCardResultState(it.result)
        }, { msg, code ->
            resultLiveData.value = ErrorInfo(msg, code)
        }, {
            resultLiveData.value = EmptyState
        }, true)
    }

    fun getDriverLicenseResult() {
        launchOnUITryCatch({
            // Unlike the submission, this progress state carries no message resource.
            resultLiveData.value = CodeState()
            mApiRepository.getDriverLicenseAuth()
        }, {
            resultLiveData.value = DriverLicenseResultState(it.result)
        }, { msg, code ->
            resultLiveData.value = ErrorInfo(msg, code)
        }, {
            resultLiveData.value = EmptyState
        }, true)
    }

    /**
     * These wrappers let observers tell the two result kinds apart with type checks on the shared
     * LiveData.
     */
    class IdCardResultState(val result: IDCardResultBean?) : ViewModelBase()
    class DriverLicenseResultState(val result: DriverLicenseResultBean?) : ViewModelBase()
}
