/*
 * Holds the caller's parameter map by reference and sends it to getGridParkingList on each invoke.
 * Changes made to the map after construction reach later calls, and the result payload may be
 * null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridParkingBean
import kotlinx.coroutines.Deferred

/**
 * 网格车辆列表
 */
class GridParkingListRequest(
        private val map: ArrayMap<String, Any>
) : () -> Deferred<BaseBean<GridParkingBean?>> {

    override fun invoke(): Deferred<BaseBean<GridParkingBean?>> {
        return mMainAPiService.getGridParkingList(map)
    }
}
