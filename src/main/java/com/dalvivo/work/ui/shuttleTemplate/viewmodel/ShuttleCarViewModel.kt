package com.dalvivo.work.ui.shuttleTemplate.viewmodel

import androidx.collection.ArrayMap
import com.dalvivo.work.ui.shuttleTemplate.base.viewmodel.BaseShuttleViewModel
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel

/**
 * Each hook passes its argument unchanged to one ShuttleCarModel request whose name differs from
 * the hook's, e.g. startWork calls cancelWork. Go by the model call, not the hook name.
 */
class ShuttleCarViewModel : BaseShuttleViewModel<ShuttleCarModel>() {
    override fun getBaseModelClass2(): Class<ShuttleCarModel> {
        return ShuttleCarModel::class.java
    }

    override fun startWork(workNo: String) {
        model.cancelWork(workNo)
    }

    override fun finishWork(workNo: String) {
        model.getNotSendInfo(workNo)
    }

    override fun cancelTask(taskNo: String) {
        model.getPickCarEndTime(taskNo)
    }

    override fun submitWork(workNo: String) {
        model.getSettleOrderDetail(workNo)
    }

    override fun pauseWork(workNo: String) {
        model.getWorkStatusChangeRecord(workNo)
    }

    /**
     * vehicleType is passed alongside the map to postArrivedPlace.
     */
    override fun loadPage(map: ArrayMap<String, Any>, vehicleType: Int) {
        model.postArrivedPlace(map,vehicleType)
    }

    override fun getLiveDataInternal() {
        model.getNotSendReasons()
    }

    override fun loadList(map: ArrayMap<String, Any>) {
        model.postNotSendDetail(map)
    }

    override fun loadTask(taskNo: String) {
        model.cancelReserveApply(taskNo)
    }
}
