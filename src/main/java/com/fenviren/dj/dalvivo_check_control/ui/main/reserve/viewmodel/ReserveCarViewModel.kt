/*
 * View model for the reserve-car screen, adding nothing beyond BaseViewModel.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.viewmodel

import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

class ReserveCarViewModel : BaseViewModel() {

    init {
        MutableLiveData<Any>()
    }

}
