/*
 * A singleton predicate that tells whether a WorkFilterBean is marked selected.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.work.ui.main.model.WorkFilterBean

private object WorkFilterSelected : Function1<WorkFilterBean, Boolean> {

    override operator fun invoke(it: WorkFilterBean): Boolean =
        it.selected
}
