package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import kotlinx.coroutines.Deferred

internal class ReportLogoutLogRequest(private val map: ArrayMap<String, Any?>) {

    /**
     * Sends the map as given and returns the unawaited Deferred to the caller.
     */
    operator fun invoke(): Deferred<BaseBean<Any>> =
        mMainAPiService
            .logLogout(map)

}
