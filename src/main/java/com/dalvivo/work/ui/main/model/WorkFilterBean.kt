/*
 * A filter option whose var selected changes equals and hashCode when toggled.
 */
package com.dalvivo.work.ui.main.model

data class WorkFilterBean(
    val icon: String,
    val typeName: String,
    //类型code
    val typeCode: Int,
    var selected: Boolean
)
