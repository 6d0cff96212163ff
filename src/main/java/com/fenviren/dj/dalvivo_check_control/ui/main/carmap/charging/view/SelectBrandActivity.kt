/*
 * Lets the user pick one charging brand from a two-column grid and returns it to the caller as an
 * activity result. The brand list is requested in initData, arrives through the view model's state
 * LiveData, and replaces the adapter contents. Tapping an item sets RESULT_OK with that brand and
 * closes the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.SelectBrandAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.viewmodel.ChargingViewModel
import kotlinx.android.synthetic.main.activity_select_brand.*
import java.io.Serializable

class SelectBrandActivity : BaseMVVMActivity<ChargingViewModel>() {

    private val adapter by lazy { SelectBrandAdapter(this, null) }

    override fun getLayoutId(): Int = R.layout.activity_select_brand

    override fun initData() {
        super.initData()
        tv_transfer.visibility = View.GONE
        tv_title.text = getString(R.string.select_brand)
        loadData()
    }

    override fun initListener() {
        super.initListener()
        // Here adapter is the clicked adapter passed to the listener, not the field. The checks
        // ignore taps on an empty list or at a position past the current data.
        adapter.setOnItemClickListener { adapter, _, position ->
            if (adapter.data.isNotEmpty() && (position < adapter.data.size)) {
                Intent().apply {
                    // The caller reads the chosen brand under brandInfo. The cast throws if the
                    // item is not Serializable.
                    putExtra("brandInfo", adapter.data[position] as Serializable)
                    setResult(Activity.RESULT_OK, this)
                }
                finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recycler_view_brand.layoutManager = GridLayoutManager(this, 2)
        // Passing false keeps the existing item views instead of removing and recycling them while
        // the adapter is swapped in.
        recycler_view_brand.swapAdapter(adapter, false)
    }

    override fun getViewModelClass(): Class<ChargingViewModel> = ChargingViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.stateLiveData?.observe(this, Observer {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is ChargingViewModel.ChargingBrandState -> {
                    showBrands(it.chargingBrandList)
                }

                is ErrorState -> showErrorToast(it.errorMsg)
            }
        })
    }

    /**
     * A null list is ignored and leaves the grid as it was.
     */
    private fun showBrands(it: List<ChargingBrandBean>?) {
        it?.let {
            adapter.replaceData(it)
        }
    }

    fun loadData() {
        requestBrands()
    }

    private fun requestBrands() {
        viewModel?.getBrandList()
    }
}
