/*
 * Forwards the activity's load and report requests unchanged to the ParkingFeeModel from
 * getModel(); the results reach the activity as ViewState values.
 */
package com.dalvivo.work.ui.parkingfee.viewmodel

import androidx.collection.ArrayMap
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.parkingfee.model.ParkingFeeModel

class ParkingFeeViewModel : BaseViewModel<ParkingFeeModel>() {
    override fun getBaseModelClass(): Class<ParkingFeeModel> {
        return ParkingFeeModel::class.java
    }

    fun loadParkingFeeInfo(workNo:String, ids: Int){
        getModel().getParkingFeeInfo(workNo, ids)
    }

    fun reportParkingFee(map: ArrayMap<String, Any?>){
        getModel().reportParkingFee(map)
    }
}
