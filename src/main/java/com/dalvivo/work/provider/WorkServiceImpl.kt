/*
 * Registers an ARouter provider at /work/WorkService whose init does nothing.
 */
package com.dalvivo.work.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.work.service.interf.WorkService

@Route(path = "/work/WorkService", name = "WorkService")
class WorkServiceImpl : WorkService {
    override fun init(context: Context?) {

    }
}
