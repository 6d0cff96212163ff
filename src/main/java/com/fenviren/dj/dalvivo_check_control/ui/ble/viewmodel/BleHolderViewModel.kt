/*
 * Keeps a private MutableLiveData of ViewState and exposes it only as read-only LiveData, so
 * BleHolderFragment can observe it but not post to it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.ble.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState

class BleHolderViewModel : BaseViewModel(){
    private val state = MutableLiveData<ViewState>()


    fun viewState(): LiveData<ViewState> {
        return state
    }


}
