/*
 * Forwards requests for a car's oil records to the model that BaseViewModel supplies, passing the
 * refresh flag and car id through unchanged.
 */
package com.dalvivo.work.ui.oil.record.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.oil.record.model.OilRecordModel

class OilRecordViewModel : BaseViewModel<OilRecordModel>() {

    override fun getBaseModelClass(): Class<OilRecordModel> = OilRecordModel::class.java


    fun loadRecords(refresh: Boolean, carId: String) {
        model.getOilRecords(refresh, carId)
    }


}
