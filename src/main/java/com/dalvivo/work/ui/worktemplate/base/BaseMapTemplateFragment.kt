/*
 * Owns the AMap TextureMapView for template fragments. restoreState asks the subclass for the
 * view, passes the saved bundle to its onCreate, then applies the UI settings, the optional
 * location marker and style, and the default camera. The pause, resume, save and destroy lifecycle
 * callbacks are forwarded to the map view. When createMapView returns null, setup logs through
 * StringTracker and stops, and the safe calls make the lifecycle forwards do nothing.
 */
package com.dalvivo.work.ui.worktemplate.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.StringTracker
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.map.initLocationMarker
import com.dalvivo.newbase.map.initMapUISettings
import com.dalvivo.newbase.map.setAMapStyle
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.model.SuperBaseModel
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newbase.viewmodel.BaseViewModel

abstract class BaseMapTemplateFragment<VB : ViewBinding, VD : BaseViewDelegate<VB>, M : SuperBaseModel, VM : BaseViewModel<M>>(
    @LayoutRes layoutResId: Int
) : BaseMVVMPFragment<VB, VD, M, VM>(layoutResId) {
  companion object

  /**
   * Set only in restoreState, so lifecycle forwards that run before it do nothing.
   */
  private var mapView: TextureMapView? = null

  private fun setupMap() {
    // Copied to a local because a mutable property cannot be smart-cast after the null check.
    val mapView = this.mapView
    if (mapView == null) {
      StringTracker.track("mMapView is null")
      return
    }
    val aMap = mapView.map
    aMap.initMapUISettings()
    // The location marker and the map style are added only when the subclass asks for them.
    if (isLocationMarkerEnabled()) {
      aMap.initLocationMarker()
      aMap.setAMapStyle()
    }
    moveToDefaultCamera()
  }

  abstract fun isLocationMarkerEnabled(): Boolean

  private fun moveToDefaultCamera() {
    val mapView = this.mapView
    if (mapView == null) {
      StringTracker.track("mMapView is null")
      return
    }
    val aMap = mapView.map
    // The zoom to level 15 jumps first, then the pan to the coordinates stored in AppPreferences is
    // animated, so the zoom does not cut the pan short.
    aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
    with(AppPreferences.instance) {
      aMap.animateCamera(
          CameraUpdateFactory.newLatLng(LatLng(lat.toDouble(), lng.toDouble()))
      )
    }
  }

  abstract fun createMapView(): TextureMapView?

  override fun restoreState(bundle: Bundle?) {
    // Subclasses supply this through their view delegate, so the delegate must exist by this point
    // for a map to be created.
    mapView = createMapView()
    mapView?.apply {
      onCreate(bundle)
    }
    setupMap()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The map is destroyed after the fragment's own view teardown.
    mapView?.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    mapView?.onPause()
  }

  override fun onResume() {
    super.onResume()
    mapView?.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // The map's state is written into the same outState bundle the fragment saves.
    mapView?.onSaveInstanceState(outState)
  }
}
