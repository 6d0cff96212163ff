package com.dalvivo.common.base.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.R
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.statusbar.LiveDataObserver

abstract class BaseMapMVVMActivity : BaseActivity(), LiveDataObserver {

    /**
     * This must be assigned before BaseActivity.onCreate reaches handleCreateState, which follows
     * initView, initData and initListener. Otherwise the lateinit read throws.
     */
    lateinit var mMapView: MapView

    private var viewModel: BaseViewModel? = null

    fun getCurrentViewModel(): BaseViewModel? {
        return viewModel
    }

    open val viewModelClass: Class<BaseViewModel>?
        get() = null

    private fun initViewModel() {
        viewModelClass?.let {
            viewModel = ViewModelProviders.of(this)[it]
            lifecycle.addObserver(viewModel!!)
        }
    }

    open fun setTitleText(text: String) {
        var titleView: TextView? = findViewById(R.id.tv_title)
        if (titleView != null) {
            titleView.text = text
        }
        titleView = findViewById(R.id.tv_title_black)
        if (titleView != null) {
            titleView.text = text
        }
    }

    /**
     * The position comes from values stored in AppPreferences, not a live location fix.
     */
    fun getLatLng(): LatLng {
        val lat = AppPreferences.instance.lat.toDouble()
        val lng = AppPreferences.instance.lng.toDouble()
        return LatLng(lat, lng)
    }

    open fun showLoading(tips: Any) {
        mLoadingDialog.setTips(tips)
        mLoadingDialog.show()
    }

    open fun dismissLoading() {
        mLoadingDialog.dismiss()
    }

    open fun finishPage() {
        finish()
    }

    override fun initView() {
    }

    override fun handleCreateState(savedInstanceState: Bundle?) {
        // The MapView gets the saved state in its own onCreate. It is also handed the state again
        // in handleSaveState.
        mMapView.onCreate(savedInstanceState)// 必须要写
    }

    override fun handleSaveState(bundle: Bundle?) {
        mMapView.onSaveInstanceState(bundle)
    }

    override fun initData() {
        initViewModel()
        onViewModelReady()
    }

    override fun initListener() {
        val backBtn: AppCompatImageView? = findViewById(R.id.iv_back)
        backBtn?.setOnClickWithTrigger {
            finishPage()
        }
        val backBtn01: AppCompatImageView? = findViewById(R.id.iv_back_black)
        backBtn01?.setOnClickWithTrigger {
            finishPage()
        }
    }

    /**
     * BaseActivity calls these three from onResume, onPause and onDestroy, keeping the map in step
     * with the activity.
     */
    override fun onLifecycleResume() {
        mMapView.onResume()
    }

    override fun onLifecyclePause() {
        mMapView.onPause()
    }

    override fun onLifecycleDestroy() {
        mMapView.onDestroy()
    }

    /**
     * The ViewModel observer is removed first. super.onDestroy then calls onLifecycleDestroy,
     * which destroys the map.
     */
    override fun onDestroy() {
        viewModel?.let {
            lifecycle.removeObserver(it)
        }
        super.onDestroy()
    }

    companion object
}
