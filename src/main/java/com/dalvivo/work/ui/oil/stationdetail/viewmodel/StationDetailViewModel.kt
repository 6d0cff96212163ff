/*
 * Supplies StationDetailModel as BaseViewModel's model class and passes a gas id and operator id
 * straight to that model's station detail request.
 */
package com.dalvivo.work.ui.oil.stationdetail.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.oil.stationdetail.model.StationDetailModel

class StationDetailViewModel :BaseViewModel<StationDetailModel>() {
    override fun getBaseModelClass(): Class<StationDetailModel> {
        return StationDetailModel::class.java
    }

    fun loadStationDetail(gasId:String,operatorId:String){
        model.getOilStationDetail(gasId,operatorId)
    }
}
