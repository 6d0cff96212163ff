/*
 * Base for complete-work template screens on a map that read their params from
 * WorkTemplateActivity. Loading is driven from restoreState: after the base map setup it wires the
 * title callback, registers the views and then requests the template data, including the
 * destination parking and the freeReturn flag. initData only binds the params. Template results go
 * to the delegate's bindData and then to onTemplateLoaded, and loading states show or dismiss the
 * indicator.
 */
package com.dalvivo.work.ui.worktemplate.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.amap.api.maps.TextureMapView
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.FragmentCompleteWorkTemplateBinding
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel.TemplateResult
import com.dalvivo.work.ui.worktemplate.base.view.BaseCompleteWorkTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.base.viewmodel.BaseTemplateViewModel
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity

abstract class BaseCompleteWorkTemplateFragment<VD : BaseCompleteWorkTemplateViewDelegate, M : BaseTemplateModel, VM : BaseTemplateViewModel<M>>(
    @LayoutRes layoutResId: Int
) : BaseMapTemplateFragment<FragmentCompleteWorkTemplateBinding, VD, M, VM>(layoutResId) {

  protected fun setActivityTitle(title: String) {
    (activity as? WorkTemplateActivity)?.setTitle(title)
  }

  /**
   * This only passes the params. Data is loaded at the end of restoreState instead.
   */
  override fun initData() {
    viewDelegate?.bindParams(workParams)
  }

  override fun createMapView(): TextureMapView? = viewDelegate?.getMapView()

  /**
   * Non-null here, so the template id always has a value.
   */
  abstract fun getTemplateId(): Int

  open fun loadWorkData() {
    // A missing taskNo becomes an empty string; workNo and toParkingId may stay null, and
    // freeReturn defaults to false.
    val taskNo = workParams?.taskNo ?: ""
    val workNo = workParams?.workNo
    val parkingId = workParams?.toParkingId
    val freeReturn = workParams?.freeReturn ?: false
    viewModel?.getTemplateData(taskNo, workNo, parkingId, getTemplateId(), freeReturn)
  }

  /**
   * Read from the hosting activity on every access; it is null when not attached to a
   * WorkTemplateActivity.
   */
  protected val workParams: WorkTemplateParamsBean?
    get() {
      return (activity as? WorkTemplateActivity)?.paramsBean
    }

  open fun refreshView() {
    viewDelegate?.registerViews()
  }

  override fun restoreState(bundle: Bundle?) {
    super.restoreState(bundle)
    viewDelegate?.bindTitlePlaceHolderCallback {
      setActivityTitle(it)
    }

    refreshView()

    // Runs on every restoreState call, after the views are registered, so each restore sends a new
    // template request.
    loadWorkData()
  }

  override fun onStateChanged(state: ViewState) {
    // States other than these three are ignored.
    when (state) {
      is ValueState -> {
        showLoadingResId(state.value)
      }
      is EmptyViewState -> {
        dismissLoading()
      }
      is TemplateResult -> {
        viewDelegate?.bindData(state.workTemplate)
        onTemplateLoaded()
      }
    }
  }

  fun isLazyLoad(): Boolean = false

  /**
   * Returning false leaves the map without the location marker and the map style.
   */
  override fun isLocationMarkerEnabled(): Boolean = false

  abstract fun onTemplateLoaded()

  /**
   * Only calls super; the map view is destroyed in BaseMapTemplateFragment.
   */
  override fun onDestroyView() {
    super.onDestroyView()
  }
}
