/*
 * Declares an empty suspend CoroutineScope extension that does not read the given BaseBean.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportVirtualSuccess(bean: BaseBean<Any>) {
}
