/*
 * A suspending success callback that receives the scope and the BaseBean response for a virtual
 * location report, then leaves both unused.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import kotlinx.coroutines.CoroutineScope

private class ReportVirtualLocationResult : suspend (CoroutineScope, BaseBean<Any?>) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope, it: BaseBean<Any?>) {
        // The result is ignored.
    }
}
