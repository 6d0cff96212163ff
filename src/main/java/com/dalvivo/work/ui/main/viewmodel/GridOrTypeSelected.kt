/*
 * A singleton predicate that tells whether a grid-or-type info entry is selected, with the same
 * result as GridIdsSelected.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean

private object GridOrTypeSelected : Function1<CompanyWorkFilterBean.GridOrTypeInfo, Boolean> {

    override operator fun invoke(it: CompanyWorkFilterBean.GridOrTypeInfo): Boolean =
        it.selected
}
