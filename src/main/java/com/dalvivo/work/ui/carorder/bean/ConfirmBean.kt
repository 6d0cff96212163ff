/*
 * Confirmation data keyed by workNo; comment and signImage may be null.
 */
package com.dalvivo.work.ui.carorder.bean

data class ConfirmBean(
    val comment:String?,
    val signImage:String?,
    val workNo:String
)
