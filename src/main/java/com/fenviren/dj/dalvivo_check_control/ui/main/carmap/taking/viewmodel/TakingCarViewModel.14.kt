package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhotoConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.DisinfectionPhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.SendCarArrivedBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

// State classes that the view model emits to its observers, such as results of car checks,
// uploads, charging and cleaning steps.
class TakingCarViewModel : CarMapViewModel() {


    /**
     * The result is private, so observers can react only to the state's type. Equality and
     * toString still include the value, because data classes use every constructor property.
     */
    data class StopChargingState(private val result: Any?) : ViewState()
    data class ShowIdleParkingMapState(val show: Boolean?) : ViewState()
    data class BonusCountdownState(val time: Int?) : ViewState()
    data class FinishReserveCleanPhotoState(val result: Boolean?) : ViewState()
    /**
     * Both fields are var, so changing either one after the state is emitted also changes its
     * equals and hashCode.
     */
    data class SobotCallInfoState(var account: String, var pwd: String) : ViewState()
    data class ReportInsuranceState(val result: Boolean?) : ViewState()
    data class CheckInsuranceStatusState(val result: Boolean?) : ViewState()
    data class CarPhotoConfigState(val carPhotoConfigBean: CarPhotoConfigBean?) : ViewState()
    data class UploadCarPhotoState(private val result: Boolean?) : ViewState()
    data class DisinfectionPhotoInfoState(val disinfectionPhotoBean: DisinfectionPhotoBean?) : ViewState()
    data class UploadDisinfectionPhotoState(private val result: Any?) : ViewState()
    data class SendCarArrivedState(val result: SendCarArrivedBean?) : ViewState()
    /**
     * The list is nullable, so null and an empty list are two distinct values that observers can
     * receive.
     */
    data class CleanCancelReserveState(val cleanCancelReserveList: List<CleanCancelReserveBean>?) : ViewState()
    data class StartOffToCleanState(private val result: Any?) : ViewState()
    data class CleanAbnormalReportReasonsState(val cleanAbnormalReasonList: List<CleanAbnormalReportBean>?) : ViewState()
    data class ReportCleanAbnormalReasonState(private val result: Any?) : ViewState()
    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()
    data class UploadPhotosState(val photoList: List<String>?) : ViewState()
    data class MaterialMapState(val map: Map<String, String>?) : ViewState()
    data class PhotoMapState(val map: Map<String, String>?) : ViewState()
    data class saveInventoryInfoState(private val result: Any?) : ViewState()
}
