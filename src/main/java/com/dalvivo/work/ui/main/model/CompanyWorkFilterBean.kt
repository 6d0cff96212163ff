/*
 * Two optional lists of label/value filter options.
 */
package com.dalvivo.work.ui.main.model

data class CompanyWorkFilterBean (
    val taskCodes :List<GridOrTypeInfo>?,
    val childGrids :List<GridOrTypeInfo>?

){
    /**
     * Only selected is a var, so it can change after construction.
     */
    data class GridOrTypeInfo(
        val label : String,
        val value : String,
        var selected : Boolean,
    )
}
