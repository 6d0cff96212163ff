/*
 * Shows a vehicle's recorded details and GPS fix for one check step. It lets the user confirm
 * plate number, type and colour by toggling each view, and measures how far the terminal's
 * reported position lies from the user's own location. initStepView fills the views from
 * mActivity.carCheckBean, starts an asynchronous reverse geocode of the terminal point, and writes
 * the device location from AppPreferences2 and the computed deviation back into carPosition.
 * Tapping the real-address row opens CarCheckMapActivity, and an OK result replaces the real
 * position, recomputes the deviation and refreshes the views through showDeviation.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.app.Activity
import android.content.Intent
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import kotlinx.android.synthetic.main.fragment_check_address.*

class CheckAddressFragment : BaseCheckFragment() {
    companion object {
        /**
         * Request code for the map activity, matched again in onActivityResult.
         */
        const val REQUEST_CHECK_ADDRESS = 17
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_address
    }

    override fun initView() {
        super.initView()
    }

    override fun initListener() {
        super.initListener()
        // Each toggle flips the view's selected state and mirrors it into carBase, so the
        // consistency flag equals what the view shows; when carCheckBean is null only the view
        // changes.
        tv_plate_num.clickWithTrigger {
            it.isSelected = !it.isSelected
            mActivity.carCheckBean?.carBase?.plateNumConsistent = it.isSelected
        }
        tv_plate_type.clickWithTrigger {
            it.isSelected = !it.isSelected
            mActivity.carCheckBean?.carBase?.carTypeConsistent = it.isSelected
        }
        tv_plate_color.clickWithTrigger {
            it.isSelected = !it.isSelected
            mActivity.carCheckBean?.carBase?.carColorConsistent = it.isSelected
        }
        tv_plate_real_address.clickWithTrigger {
            // Sends the terminal fix and address so the map can show them; a missing terminal
            // position is sent as 0.0, 0.0.
            startActivityForResult(Intent(activity, CarCheckMapActivity::class.java).apply {

                putExtra("carLatLng", LatLng(
                    mActivity.carCheckBean?.carPosition?.terminalLat ?: 0.0,
                    mActivity.carCheckBean?.carPosition?.terminalLon ?: 0.0
                ))
                // terminalPlace is set only when the reverse geocode in resolveAddress answers, so
                // a tap before that sends the earlier value, possibly null.
                putExtra("carAddress", mActivity.carCheckBean?.carPosition?.terminalPlace)

            }, REQUEST_CHECK_ADDRESS)
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initStepView() {
        mActivity.carCheckBean?.let {
            tv_plate_num.text = it.carBase.plateNum
            tv_plate_type.text = it.carBase.carType
            tv_plate_color.text = it.carBase.carColor
            tv_plate_time.text = it.carPosition.lastGpsReportTime

            // The real-address and time rows start from the stored device location and the current
            // time; a place picked on the map later overwrites them.
            tv_plate_real_address.text = AppPreferences2.address
            tv_plate_real_time.text = DateUtils.formatCurrentDateTime()

            // The lookup runs asynchronously, so the terminal address label and terminalPlace are
            // filled in after this method has returned.
            resolveAddress(LatLng(it.carPosition.terminalLat, it.carPosition.terminalLon))

            // 计算定位偏差
            val distance = AMapUtils.calculateLineDistance(
                LatLng(it.carPosition.terminalLat, it.carPosition.terminalLon),
                LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
            )
            // Straight-line distance in metres, as a Float, between the terminal fix and the
            // device location saved in AppPreferences2.
            tv_address_error.text = "${distance}米"

            // Stores the deviation and device position so the saved check carries them even if the
            // map is never opened.
            mActivity.carCheckBean?.carPosition?.carPosDeviation = distance.toDouble()
            mActivity.carCheckBean?.carPosition?.realLat = AppPreferences2.lat.toDouble()
            mActivity.carCheckBean?.carPosition?.realLon = AppPreferences2.lng.toDouble()
            mActivity.carCheckBean?.carPosition?.realPlace = AppPreferences2.address
        }
    }

    private fun resolveAddress(lng: LatLng) {
        // A new GeocodeSearch is created per call; the safe call on tv_plate_address skips the
        // label when the fragment's view is already gone.
        val geocoderSearch = GeocodeSearch(mActivity)
        geocoderSearch.setOnGeocodeSearchListener(object :
            GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                tv_plate_address?.text = result?.regeocodeAddress?.formatAddress
                mActivity.carCheckBean?.carPosition?.terminalPlace = result?.regeocodeAddress?.formatAddress
            }

            // Forward geocoding is not requested here, so this callback has nothing to do.
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
        // Looks for an address within 200 metres of the point, using the AMap coordinate system.
        val query = RegeocodeQuery(
            LatLonPoint(lng.latitude, lng.longitude), 200f, GeocodeSearch.AMAP
        )
        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * 显示定位偏差
     */
    private fun showDeviation(deviation: Float){
        // Reads realPlace from the bean, so the caller must store the new place first, as
        // onActivityResult does.
        tv_plate_real_address.text = mActivity.carCheckBean?.carPosition?.realPlace
        tv_plate_real_time.text = DateUtils.formatCurrentDateTime()
        tv_address_error.text = "${deviation}米"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result leaves the bean and views unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHECK_ADDRESS) {
            val carAddress = data?.getStringExtra("carAddress")
            val carLatLng = data?.getParcelableExtra<LatLng>("carLatLng")

            // If the extra is absent, realLat and realLon become null and the distance below uses
            // 0.0 for them.
            mActivity.carCheckBean?.carPosition?.realLat = carLatLng?.latitude
            mActivity.carCheckBean?.carPosition?.realLon = carLatLng?.longitude
            mActivity.carCheckBean?.carPosition?.realPlace = carAddress


            // Example: a picked point identical to the terminal fix gives 0.0, shown as "0.0米".
            val distance = AMapUtils.calculateLineDistance(
                LatLng(
                    mActivity.carCheckBean?.carPosition?.terminalLat ?: 0.0,
                    mActivity.carCheckBean?.carPosition?.terminalLon ?: 0.0
                ),
                LatLng(
                    mActivity.carCheckBean?.carPosition?.realLat ?: 0.0,
                    mActivity.carCheckBean?.carPosition?.realLon ?: 0.0
                )
            )

            mActivity.carCheckBean?.carPosition?.carPosDeviation = distance.toDouble()

            showDeviation(distance)


        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
