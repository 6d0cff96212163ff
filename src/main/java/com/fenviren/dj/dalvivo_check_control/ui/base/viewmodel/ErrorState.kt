/*
 * View state carrying an error message, with defaulted code and source.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel

data class ErrorState(
    val errorMsg:String,
    val errorCode:Int= -17,
    val source:String=""
):ViewState()
