package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import kotlinx.coroutines.Deferred

/**
 * 查询用户信息
 */
internal object UserInfoRequest {

    /**
     * Returns the Deferred without awaiting it, so the caller gets the result or failure on await.
     */
    operator fun invoke(): Deferred<BaseBean<UserInfoBean>> =
        mMainAPiService
            .getPersonalCenterInfo()

}
