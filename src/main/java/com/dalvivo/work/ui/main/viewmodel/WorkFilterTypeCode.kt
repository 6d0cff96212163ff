/*
 * A singleton selector that maps a WorkFilterBean to its integer type code.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.work.ui.main.model.WorkFilterBean

private object WorkFilterTypeCode : Function1<WorkFilterBean, Int> {

    override operator fun invoke(it: WorkFilterBean): Int =
        it.typeCode
}
