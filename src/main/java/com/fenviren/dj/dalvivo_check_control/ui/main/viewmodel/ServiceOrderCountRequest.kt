package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ServiceOrderCountBean
import kotlinx.coroutines.Deferred

/**
 * 查询服务订单数量请求
 */
internal object ServiceOrderCountRequest{

    /**
     * Returns the Deferred without awaiting it, so the caller gets the result or failure on await.
     */
    operator fun invoke(): Deferred<BaseBean<ServiceOrderCountBean>> =
        mMainAPiService
            .countServiceTask()

}
