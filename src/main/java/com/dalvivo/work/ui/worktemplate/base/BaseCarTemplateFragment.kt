/*
 * Base for car work-template screens shown over a map. Params are read from the hosting
 * WorkTemplateActivity. initData hands them to the delegate and requests the template through the
 * view model. onStateChanged turns the view-model states into delegate updates, loading indicators
 * and toasts. restoreState runs after the base map setup and wires the title and right-button
 * callbacks into the activity. OK activity results with request code 104 bind the returned
 * CarMapInfo and upload its photos, code 107 reloads, and every OK result then reaches the
 * subclass's handleActivityResult.
 */
package com.dalvivo.work.ui.worktemplate.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.amap.api.maps.TextureMapView
import com.dalvivo.base.ext.toast
import com.dalvivo.common.common.model.CarMapInfo
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.FragmentCarTemplateBinding
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel.FinishWorkResult
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel.StopChargingResult
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel.TemplatePhotoResult
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel.TemplateResult
import com.dalvivo.work.ui.worktemplate.base.view.BaseCarTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.base.viewmodel.BaseTemplateViewModel
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.car.bean.StopChargingBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity

abstract class BaseCarTemplateFragment<VD : BaseCarTemplateViewDelegate, M : BaseTemplateModel, VM : BaseTemplateViewModel<M>>(
    @LayoutRes layoutResId: Int
) : BaseMapTemplateFragment<FragmentCarTemplateBinding, VD, M, VM>(layoutResId) {

  /**
   * A missing carId is sent as an empty string, so the stop-charging request is always made.
   */
  private fun stopCharging() {
    val carId = workParams?.carId ?: ""
    viewModel?.stopCharging(carId)
  }

  protected fun setActivityTitle(title: String) {
    (activity as? WorkTemplateActivity)?.setTitle(title)
  }

  override fun initData() {
    // The delegate receives the params before the template request is sent.
    viewDelegate?.workTemplateParams = workParams
    loadWorkData()
  }

  override fun initListener() {
    // The stop-charging action sends the stop-charging request for this car.
    viewDelegate?.setStopChargingListener { stopCharging() }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Non-OK results stop here, so handleActivityResult below only ever sees RESULT_OK.
    if (resultCode != Activity.RESULT_OK) return
    if (requestCode == 104) {
      val carMapInfo = data?.getSerializableExtra("carMapInfo") as CarMapInfo
      viewDelegate?.setCarMapInfo(carMapInfo)
      // The upload uses the templateId carried in the returned CarMapInfo, not getTemplateId().
      submitCarPhotos(carMapInfo.files, carMapInfo.templateId)
    } else if (requestCode == 107) {
      loadWorkData()
    }
    // Runs after the code-specific handling for every OK result, including codes other than 104
    // and 107.
    handleActivityResult(requestCode, resultCode, data)

  }

  /**
   * Receives only RESULT_OK results, after this class has handled codes 104 and 107.
   */
  abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

  /**
   * BaseMapTemplateFragment calls this in restoreState; a null delegate yields no map view.
   */
  override fun createMapView(): TextureMapView? = viewDelegate?.getMapView()

  /**
   * Nullable; the value is passed unchanged to getTemplateData.
   */
  abstract fun getTemplateId(): Int?

  open fun loadWorkData() {
    // A missing taskNo becomes an empty string, while workNo, taskCode, carId and fromParkingId
    // stay null. The third positional argument is always an empty string, the fifth is always
    // false, and isFerry defaults to false.
    val taskNo = workParams?.taskNo ?: ""
    val workNo = workParams?.workNo
    viewModel?.getTemplateData(
      taskNo, workNo, "", getTemplateId(), false,
      taskCode = workParams?.taskCode,
      carId = workParams?.carId,
      fromParkingId = workParams?.fromParkingId,
      isFerry = workParams?.isFerry ?: false
    )
  }

  /**
   * Read from the hosting activity on every access; it is null when the fragment is not attached
   * to a WorkTemplateActivity.
   */
  protected val workParams: WorkTemplateParamsBean?
    get() {
      return (activity as? WorkTemplateActivity)?.paramsBean
    }

  /**
   * Called at the end of restoreState; subclasses can override it to bind more views.
   */
  open fun refreshView() {
    viewDelegate?.bindControlViews()
  }

  override fun restoreState(bundle: Bundle?) {
    // super.restoreState creates and sets up the map before the delegate callbacks are wired and the
    // views are bound.
    super.restoreState(bundle)
    viewDelegate?.setTitleCallback {
      setActivityTitle(it)
    }

    viewDelegate?.setRightBtnCallback { text, enable, callback ->
      showPrompt(text, enable, callback)
    }
    // Control views are bound only after both callbacks have been set.
    refreshView()
  }

  override fun onStateChanged(state: ViewState) {
    // State types not listed here fall through with no action.
    when (state) {
      is ValueState -> {
        // The ValueState's value is passed as a resource id for the loading indicator.
        showLoadingResId(state.value)
      }
      is EmptyViewState -> {
        dismissLoading()
      }
      is TemplateResult -> {
        viewDelegate?.updateWithTemplate(state.workTemplate)
        // onTemplateLoaded runs every time a template result arrives.
        onTemplateLoaded()
      }
      is TemplatePhotoResult -> {
        // A photo upload result is handed to the subclass through onPhotosUploaded.
        onPhotosUploaded()
      }
      is FinishWorkResult -> {
        // A null finishWork passes a null status to the delegate.
        viewDelegate?.onStatusChanged(status = state.finishWork?.toWorkStatus)
      }
      is StopChargingResult -> {
        // The response code is mapped to a description by StopChargingStatusEnum and toasted; a
        // null stopChargingBean passes a null code.
        activity?.toast(
          StopChargingBean.StopChargingStatusEnum.getStatusDesc(state.stopChargingBean?.code)
        )
      }
    }
  }

  abstract fun onPhotosUploaded()

  /**
   * Does nothing when the fragment is not hosted by WorkTemplateActivity.
   */
  protected fun showPrompt(text: Any, enableClick: Boolean, callback: ((View) -> Unit)?) {
    (activity as? WorkTemplateActivity)?.setTitleText(text, enableClick, callback)
  }

  private fun submitCarPhotos(imagePaths: MutableList<String>?, templateId: Int) {
    // A null list shows an error toast and skips the upload; an empty list is still sent.
    if (imagePaths == null) {
      activity?.toast("车辆照片信息错误")
      return
    }
    // A missing workNo is sent as an empty string.
    val workNo = workParams?.workNo ?: ""
    viewModel?.uploadImages(workNo, imagePaths, templateId)
  }

  /**
   * Always false; it overrides nothing here.
   */
  fun isLazyLoad(): Boolean = false

  /**
   * Returning true makes the base map setup add the location marker and the map style.
   */
  override fun isLocationMarkerEnabled(): Boolean = true

  /**
   * Called after the delegate has received each template result.
   */
  abstract fun onTemplateLoaded()
  /**
   * Only calls super; map teardown happens in BaseMapTemplateFragment.onDestroyView.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
