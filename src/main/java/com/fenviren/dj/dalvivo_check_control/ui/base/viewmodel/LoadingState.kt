/*
 * Defines a view state carrying an Int resId, which defaults to 0.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel

data class LoadingState(val resId: Int = 0) : ViewState()
