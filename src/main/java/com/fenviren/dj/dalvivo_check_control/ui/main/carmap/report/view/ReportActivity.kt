/*
 * Shows a report screen for one car, passed in as a JSON extra, and hands tab setup, photo
 * handling and loading state to ReportViewModel. initData parses the JSON, sets the title and
 * calls loadData. loadData pushes the car's common params to the view model, may switch the source
 * to "carDetail", and only then builds the tabs with that source. View-model states show or hide a
 * loading dialog or show an error toast. Album picks are compressed before display, and returned
 * photo bundles are unpacked and passed back to the view model.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view

import android.content.Intent
import android.content.res.AssetManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getAlbumImagePath
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.toast
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel
import java.io.File

class ReportActivity : BaseMVVMActivity<ReportViewModel>() {
    /**
     * Raw car JSON; if the extra is absent this is null and carInfo stays null too.
     */
    private val mCarInfo by extraProperty<String>("carInfo")
    private val _mFromSource by extraProperty<String>("fromCarDetail", "")

    private var carInfo: CarInfoBean? = null
    /**
     * Copied from the extra in initData and possibly overwritten in bindCarInfo; setupTabs reads
     * it, so it must be final before initTabs runs.
     */
    private var fromSource = ""

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun getAssets(): AssetManager = resources.assets

    override fun initData() {
        super.initData()
        fromSource = _mFromSource
        val carInfoJson = mCarInfo
        if (carInfoJson != null) {
            carInfo = Gson().fromJson(carInfoJson, CarInfoBean::class.java)
        }

        // With no car, the title is only the suffix.
        findViewById<TextView>(R.id.tv_title).text = "${carInfo?.plateNum ?: ""}上报"
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE

        loadData()
    }


    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun initListener() {
        super.initListener()
    }

    override fun getViewModelClass(): Class<ReportViewModel> = ReportViewModel::class.java

    override fun onPause() {
        super.onPause()
        hideSoftInput()
        onPageEnd("上报")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("上报")
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.getStateLiveData()?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    showLoading(getString(it.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is ErrorState -> {
                    this.toast(it.errorMsg)
                }
            }
        })
    }

    /**
     * Returns the parsed car, or null when the JSON extra was missing.
     */
    fun getCarInfo(): CarInfoBean? = carInfo

    fun loadData() {
        // Order matters: bindCarInfo can change fromSource, which initTabs then reads.
        bindCarInfo()
        initTabs()
    }

    private fun bindCarInfo() {
        carInfo?.let {
            // Null workNo and parkingName become empty strings, so the array always holds three
            // entries in the order workNo, carId, parkingName.
            mViewModel?.setCommonParams(arrayOf(it.workNo ?: "", it.carId, it.parkingName ?: ""))
            // For example, a car whose workNo is null or "" makes the tabs set up with
            // "carDetail", whatever the extra said.
            if (it.workNo.isNullOrEmpty()) {
                fromSource = "carDetail"
            }
        }
    }

    private fun initTabs() {
        mViewModel?.setupTabs(
            this,
            findViewById<TabLayout>(R.id.tab_layout),
            findViewById<ViewPager>(R.id.view_pager),
            fromSource
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for both request codes.
        if (RESULT_OK != resultCode) return
        when (requestCode) {
            17 -> {
                getAlbumImagePath(data?.data)?.let {
                    // The compressed file's path, not the original album path, goes to the view
                    // model.
                    ImageCompressor.compressImage(this@ReportActivity, File(it), 100) {
                        mViewModel?.showAlbumPhoto(it.path)
                    }
                }
            }

            18 -> {
                // If the result carries no photoInfo bundle, nothing happens.
                val mBundle = data?.getBundleExtra("photoInfo") ?: return
                mBundle.apply {
                    val photoSource = getString("photoSource")
                    val map = getSerializable("photoMap") as SerializableMap?
                    map?.map?.let {
                        mViewModel?.setPhotoInfo(it, photoSource)
                    }
                }
            }

        }
    }

}
