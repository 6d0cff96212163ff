/*
 * Fixes a search grid type and a grid name when it is built. Each invoke passes them, in that
 * order, to queryGridTaskList and returns the Deferred list of grid work without waiting for it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridWorkBean
import kotlinx.coroutines.Deferred

/**
 * 网格调度工单
 */
class GridGrabListRequest(
        private val searchGridType: String,
        private val gridName: String
) : () -> Deferred<BaseBean<List<GridWorkBean>>> {

    override fun invoke(): Deferred<BaseBean<List<GridWorkBean>>> {
        return mMainAPiService.queryGridTaskList(searchGridType, gridName)
    }
}
