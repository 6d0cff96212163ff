/*
 * Drives one vehicle-check step where the user reads the reported fuel level and distance, marks
 * the real level on an eight-segment gauge, types the real distance and photographs the dashboard.
 * The segment list is built in initData and then used by initListener and updateOilSelection, so
 * initData has to run first. The camera result is shown, then uploaded through mViewModel, and the
 * upload state comes back through observeViewModel. onStepChanged copies the chosen level and the
 * typed distance into mActivity.carCheckBean.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel

class CheckDistanceFragment : BaseCheckFragment() {

    /**
     * Number of filled segments, counted from the first. A tap sets it from 1 to 8, and
     * updateOilSelection sets 4 when given no index.
     */
    private var selectedOilIndex: Int? = null
    private lateinit var mViewOilArray: List<View>

    override fun getLayoutId() = R.layout.fragment_check_distance

    override fun initData() {
        super.initData()
        // The list order is the gauge order: position 0 is the first segment to fill and position
        // 7 is the last.
        mViewOilArray = mutableListOf(
            requireView().findViewById(R.id.view_oil_one),
            requireView().findViewById(R.id.view_oil_two),
            requireView().findViewById(R.id.view_oil_three),
            requireView().findViewById(R.id.view_oil_four),
            requireView().findViewById(R.id.view_oil_five),
            requireView().findViewById(R.id.view_oil_six),
            requireView().findViewById(R.id.view_oil_seven),
            requireView().findViewById(R.id.view_oil_eight)
        )
        updateOilSelection(null)
    }

    override fun initListener() {
        super.initListener()
        // Passing index + 1 makes a tap fill every segment up to and including the tapped one, so
        // tapping the third view selects indices 0 to 2.
        mViewOilArray.forEachIndexed { index, view ->
            view.setOnClickWithTrigger { updateOilSelection(index + 1) }
        }
        requireView().findViewById<ImageView>(R.id.iv_dash_board).setOnClickWithTrigger {
            openCamera()
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 25 is the request code that openCamera starts the camera with.
            25 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val bundle = data?.getBundleExtra("photoInfo")
                    // The result carries the same "photoInfo" bundle and "photoMap" keys that
                    // openCamera sent, and key 1 holds the photo to show.
                    val serializableMap = bundle?.getSerializable("photoMap") as SerializableMap?
                    val map = serializableMap?.map
                    if (map != null && map[1] != null) {
                        ImageLoader.loadImage(
                            requireView().findViewById<ImageView>(R.id.iv_dash_board),
                            map[1] as String
                        )
                        // The upload result arrives as UploadPhotosState in observeViewModel, not
                        // as a return value here.
                        mViewModel?.uploadPhotos(map)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.stateLiveData?.observe(this, Observer<ViewState> {
            when (it) {
                is TakingCarViewModel.UploadPhotosState -> {
                    // The first uploaded photo becomes the dashboard photo; a null photoList
                    // leaves it null.
                    mActivity.carCheckBean?.power?.dashboardPhoto = it.photoList?.get(0)
                }
            }
        })
    }

    private fun openCamera() {
        val map = SerializableMap()
        val photoMap = hashMapOf<Int, Any?>()
        map.map = photoMap
        // Key 1 matches the "photoIndex" put below and the key that onActivityResult reads back.
        photoMap[1] = null
        val bundle = Bundle()
        bundle.putSerializable("photoMap", map)
        bundle.putInt("photoIndex", 1)
        val intent = activity?.let {
            Intent(it, CameraActivity::class.java).putExtra("photoInfo", bundle)
        }
        startActivityForResult(intent, 25)
    }

    override fun onStepChanged() {
        // Selected gauge segments as a share of all segments, in percent
        mActivity.carCheckBean?.power?.realPowerPercent =
            selectedOilIndex?.let { it.toDouble() / mViewOilArray.size * 100 }
        if (requireView().findViewById<AppCompatEditText>(R.id.tv_distance_real).text.isNullOrEmpty().not()){
            mActivity.carCheckBean?.power?.realTotalKm = "${requireView().findViewById<AppCompatEditText>(R.id.tv_distance_real).text}".toDouble()
        }
    }

    override fun initStepView() {
        mActivity.carCheckBean?.let {
            // Percentage when no absolute level is reported, litres otherwise
            requireView().findViewById<AppCompatTextView>(R.id.tv_oil).text = if (it.power.terminalPower == null)
                it.power.terminalPowerPercent.toString() + "%"
            else it.power.terminalPower!!.toDouble().toString() + "L"
            requireView().findViewById<AppCompatTextView>(R.id.tv_distance).text = "${it.power.terminalTotalKm}"+"KM"
        }
    }

    // Without an explicit choice, half of the gauge segments are selected
    private fun updateOilSelection(index: Int?) {
        // With eight segments and no index this stores 8 / 2 = 4, so the first four segments show
        // as selected.
        selectedOilIndex = index ?: mViewOilArray.size / 2
        mViewOilArray.forEachIndexed { i, view ->
            view.isSelected = i < (selectedOilIndex ?: (mViewOilArray.size / 2))
        }
    }

}
