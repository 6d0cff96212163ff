package com.dalvivo.newcommon.common.ui.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.newcommon.common.ui.model.CommonModel

class CommonViewModel : BaseViewModel<CommonModel>() {
    /**
     * Supplies CommonModel as the model class for this view model.
     */
    override fun getBaseModelClass2(): Class<CommonModel> {
        return CommonModel::class.java
    }

    /**
     * Only reads model.userWorkMode; the value is discarded and nothing is returned.
     */
    fun getLiveDataInternal() {
        model.userWorkMode
    }

    fun uploadFiles(files: MutableList<String>) {
        model.uploadFiles(files)
    }

    fun submitPhoneNum(phoneNum: String) {
        model.submitPhoneNum(phoneNum)
    }
}
