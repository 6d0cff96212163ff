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

abstract class BaseMapMVVMActivity<VM : BaseViewModel> : BaseActivity(), LiveDataObserver {

    /**
     * This must be assigned before BaseActivity.onCreate reaches handleCreateState, which follows
     * initView, initData and initListener. Otherwise the lateinit read throws.
     */
    lateinit var mMapView: MapView

    var viewModel: VM? = null
        @JvmName("viewModelOf") get

    /** The same ViewModel as viewModel, for subclasses that read it under these names. */
    val mViewModel: VM?
        get() = viewModel

    fun getViewModel(): VM? = viewModel

    fun getCurrentViewModel(): VM? {
        return viewModel
    }

    open fun getViewModelClass(): Class<VM>? = null

    private fun initViewModel() {
        getViewModelClass()?.let {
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

    /** A CodeState arrived: loading is shown with that code's text (0: no text). */
    open fun showCodeState(code: Int) {
        showLoading(code)
    }

    /** An EmptyState arrived: the request finished, loading is dismissed. */
    open fun showEmptyState() {
        dismissLoading()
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
        // The map exists now, so subclasses set it up here.
        initMap()
    }

    /** Map set-up (markers, listeners); runs once the MapView has its saved state. */
    open fun initMap() {
    }

    /** Map and marker clean-up; runs at destroy, before the MapView is destroyed. */
    open fun releaseResources() {
    }

    /** Subclasses observe their ViewModel's LiveData here; it runs once the ViewModel is set. */
    open fun startObserve() {
    }

    /** A second observe hook, run right after startObserve. */
    open fun observeViewModel() {
    }

    override fun handleSaveState(bundle: Bundle?) {
        mMapView.onSaveInstanceState(bundle)
    }

    override fun initData() {
        initViewModel()
        onViewModelReady()
        startObserve()
        observeViewModel()
    }

    override fun initListener() {
        val backBtn: AppCompatImageView? = findViewById(R.id.iv_back)
        backBtn?.setOnClickWithTrigger {
            finishPage()
        }
        val blackBackBtn: AppCompatImageView? = findViewById(R.id.iv_back_black)
        blackBackBtn?.setOnClickWithTrigger {
            finishPage()
        }
    }

    /**
     * BaseActivity calls these three from onResume, onPause and onDestroy, keeping the map in step
     * with the activity. releaseResources runs just before the map is destroyed.
     */
    override fun onLifecycleResume() {
        mMapView.onResume()
    }

    override fun onLifecyclePause() {
        mMapView.onPause()
    }

    override fun onLifecycleDestroy() {
        releaseResources()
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
