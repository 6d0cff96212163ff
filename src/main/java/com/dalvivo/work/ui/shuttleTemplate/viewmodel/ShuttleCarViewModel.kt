/*
 * Backs the shuttle car screens with ShuttleCarModel. getBaseModelClass tells the base view model
 * which model class to use. Every public method forwards straight to model with no checks and
 * returns nothing, so request results do not come back through these methods.
 */
package com.dalvivo.work.ui.shuttleTemplate.viewmodel

import androidx.collection.ArrayMap
import com.dalvivo.work.ui.shuttleTemplate.base.viewmodel.BaseShuttleViewModel
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel

/**
 * Each hook passes its argument unchanged to the ShuttleCarModel request of the same name.
 */
class ShuttleCarViewModel : BaseShuttleViewModel<ShuttleCarModel>() {
    override fun getBaseModelClass(): Class<ShuttleCarModel> {
        return ShuttleCarModel::class.java
    }

    fun cancelWork(workNo: String) {
        model.cancelWork(workNo)
    }

    fun getNotSendInfo(workNo: String) {
        model.getNotSendInfo(workNo)
    }

    fun getPickCarEndTime(taskNo: String) {
        model.getPickCarEndTime(taskNo)
    }

    fun getSettleOrderDetail(workNo: String) {
        model.getSettleOrderDetail(workNo)
    }

    fun getWorkStatusChangeRecord(workNo: String) {
        model.getWorkStatusChangeRecord(workNo)
    }

    /**
     * vehicleType travels beside the map rather than inside it; the map may carry null values.
     */
    fun postArrivedPlace(map: ArrayMap<String, Any?>, vehicleType: Int) {
        model.postArrivedPlace(map,vehicleType)
    }

    fun getNotSendReasons() {
        model.getNotSendReasons()
    }

    /**
     * Unlike postArrivedPlace, this map's values are typed non-null.
     */
    fun postNotSendDetail(map: ArrayMap<String, Any>) {
        model.postNotSendDetail(map)
    }

    fun cancelReserveApply(taskNo: String) {
        model.cancelReserveApply(taskNo)
    }
}
