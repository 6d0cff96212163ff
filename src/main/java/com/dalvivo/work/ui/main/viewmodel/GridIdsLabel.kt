/*
 * A singleton selector that maps a grid-or-type info entry to its label string, the same mapping
 * as GridOrTypeLabel.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean

private object GridIdsLabel : Function1<CompanyWorkFilterBean.GridOrTypeInfo, String> {

    override operator fun invoke(it: CompanyWorkFilterBean.GridOrTypeInfo): String =
        it.label
}
