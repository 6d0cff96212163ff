/*
 * Open base type that LoadingState extends and BleHolderViewModel's LiveData carries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel

open class ViewState
