/*
 * Holds a parameter map and, when called, passes that map to the API service's
 * reportVirtualLocation and returns the Deferred response.
 */
package com.dalvivo.work.ui.main.viewmodel

import androidx.collection.ArrayMap
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.api.getWorkCarApiService
import kotlinx.coroutines.Deferred

private class ReportVirtualLocationRequest(

    private val map: ArrayMap<String, Any?>
) : Function0<Deferred<BaseBean<Any?>>> {

    override operator fun invoke(): Deferred<BaseBean<Any?>> =
        getWorkCarApiService().reportVirtualLocation(map)
}
