/*
 * Carries one page of work info and a last-page flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model

data class GrabWorkInfoBean(
    var lastPage: Boolean,
    var list: List<WorkInfoBean>?
)
