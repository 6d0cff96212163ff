/*
 * Lets the user pick a vehicle position on an AMap map and returns it to the caller. It starts
 * from the "carLatLng" and "carAddress" extras. Each camera change replaces the car marker and the
 * selected position. On confirm it returns the selection with RESULT_OK under the same extra keys.
 * The first location fix centers the camera on the device location, and the MapView receives the
 * activity's create, resume, pause and destroy calls.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.track
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.addCarMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import kotlinx.android.synthetic.main.activity_car_check_map.*

class CarCheckMapActivity : BaseMVVMActivity<TakingCarViewModel>(), AMap.OnMyLocationChangeListener {
    // Latest device position from onMyLocationChange, null until the first non-null fix.
    private var currentLatLng: LatLng? = null

    internal val mCarLatLng by extraProperty<LatLng>("carLatLng")
    internal val mCarAddress by extraProperty<String>("carAddress")

    // May stay unassigned until the first camera change, which then adds the marker.
    lateinit var mCarMarker: Marker
    var selectedLatLng: LatLng? = null
    var selectedAddress: String? = null

    // Lets only the first fix move the camera, so later fixes leave the map where the user dragged
    // it.
    private var hasMovedToCar = false


    lateinit var mAMap: AMap

    // Centers on currentLatLng, the device position rather than mCarLatLng, and zooms to 15. It
    // does nothing before a fix arrives or when there is no map view.
    private fun moveCameraToCar() {
        if (map_view == null || currentLatLng == null) return
        val map = map_view!!.map
        map.animateCamera(CameraUpdateFactory.newLatLng(currentLatLng))
        map.moveCamera(CameraUpdateFactory.zoomTo(15f))
    }

    override fun getLayoutId(): Int = R.layout.activity_car_check_map

    override fun initData() {
        super.initData()
        // These passed-in values are what confirm returns if no camera change replaces them.
        selectedLatLng = mCarLatLng
        selectedAddress = mCarAddress
        tv_address.text = mCarAddress
    }

    internal val mContext by lazy { this }
    override fun initListener() {
        super.initListener()
        // Removes the previous marker first so only one car marker stays on the map, then makes
        // the camera's new center the selected position.
        setOnCameraChangeListener { position ->
            if (::mCarMarker.isInitialized) mCarMarker.remove()
            mCarMarker = mAMap.addCarMarker(mContext, position)
            selectedLatLng = position
            getAddress(position)
        }
        btn_sure.clickWithTrigger {
            // The extra keys match the ones read in, so a caller can pass the result straight back
            // on the next launch.
            setResult(RESULT_OK, Intent().apply {
                putExtra("carLatLng", selectedLatLng)
                putExtra("carAddress", selectedAddress)
            })
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        tv_title.text = "选择车辆定位"
        tv_transfer.visibility = View.GONE
        mAMap = map_view.map
        initMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        map_view.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
    }

    // A null location is only tracked and changes no state. A new fix always updates
    // currentLatLng, but only the first one moves the camera.
    override fun onMyLocationChange(location: Location?) {
        if (location == null) {
            track("定位失败")
            return
        }
        val newLatLng = LatLng(location.latitude, location.longitude)
        if (newLatLng != currentLatLng) {
            currentLatLng = newLatLng
        }
        if (!hasMovedToCar) {
            hasMovedToCar = true
            moveCameraToCar()
        }
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }


}
