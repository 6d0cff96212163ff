package com.dalvivo.newcommon.common.ui.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.newcommon.common.ui.model.CommonModel

class CommonViewModel : BaseViewModel<CommonModel>() {
    /**
     * Supplies CommonModel as the model class for this view model.
     */
    override fun getBaseModelClass(): Class<CommonModel> {
        return CommonModel::class.java
    }

    /**
     * Asks the model for the user's work mode; the answer arrives as a view state.
     */
    fun getLiveDataInternal() {
        model.getUserWorkMode()
    }

    fun uploadFiles(files: MutableList<String>) {
        model.uploadFiles(files)
    }

    fun submitPhoneNum(phoneNum: String) {
        model.sendPhoneCode(phoneNum)
    }
}
