/*
 * A singleton, argument-free wrapper returning the service's Deferred for the app configuration;
 * holding no state, one shared object serves every caller.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ConfigInfoBean
import kotlinx.coroutines.Deferred

/** 获取配置文件
 */
internal object GetConfigInfoCall: () -> Deferred<BaseBean<ConfigInfoBean>> {

    override fun invoke(): Deferred<BaseBean<ConfigInfoBean>> {
        return mMainAPiService.getAppConfigData()
    }

}
