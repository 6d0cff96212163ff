/*
 * Wraps the latest-version lookup for one channel as a no-argument function, so the caller decides
 * when to get the service's Deferred; unlike the parking calls, it posts no loading message.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.model.AppVersionInfoBean
import kotlinx.coroutines.Deferred

/** 获取app版本号
 * @param channelName 渠道名称
 */
internal class GetAppVersionInfoCall (private val channelName: String) : () -> Deferred<BaseBean<AppVersionInfoBean>> {

    override fun invoke(): Deferred<BaseBean<AppVersionInfoBean>> {
        return mMainAPiService.getLastAppVersion(channelName)
    }

}
