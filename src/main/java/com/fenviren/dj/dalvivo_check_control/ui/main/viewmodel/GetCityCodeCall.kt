/*
 * A singleton request wrapper asking the service for a city code.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import kotlinx.coroutines.Deferred

/** 获取城市编码
 */
internal object GetCityCodeCall : () -> Deferred<BaseBean<Any>> {

    override fun invoke(): Deferred<BaseBean<Any>> {
        // adCode is read on every invoke, so a later preference change takes effect.
        return mMainAPiService.getCityCode(AppPreferences2.adCode)
    }

}
