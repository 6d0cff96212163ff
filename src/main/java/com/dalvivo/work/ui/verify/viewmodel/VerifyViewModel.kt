/*
 * Forwards verify requests to the VerifyModel from getModel(), whose class getBaseModelClass
 * reports to BaseViewModel. Each call passes its arguments through unchanged and returns nothing.
 */
package com.dalvivo.work.ui.verify.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.verify.model.VerifyModel

/**
 * VerifyViewModel
 * @desc 核查模块
 */
class VerifyViewModel : BaseViewModel<VerifyModel>() {

    override fun getBaseModelClass(): Class<VerifyModel> {
        return VerifyModel::class.java
    }

    /**
     * 分页获取 待审核
     */
    fun loadVerifyList(pageNum: Int) {
        getModel().getPendingList(pageNum)
    }

    /**
     * 分页获取 已审核
     */
    fun loadAuditList(pageNum: Int) {
        getModel().getAuditList(pageNum)
    }


    /**
     * 提交待审核
     */
    fun submitVerify(carId: String, workNo: String, auditType: Int) {
        // auditType goes to postAudit as is; its range is not checked here.
        getModel().postAudit(carId, workNo, auditType)
    }

}
