/*
 * Wraps one API call as a no-argument function: each invoke calls getPickedList on the main API
 * service and returns its Deferred result without waiting for it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import kotlinx.coroutines.Deferred

/**
 * 已抢调度工单
 */
class GrabbedListRequest : () -> Deferred<BaseBean<List<WorkInfoBean>>> {

    override fun invoke(): Deferred<BaseBean<List<WorkInfoBean>>> {
        return mMainAPiService.getPickedList()
    }
}
