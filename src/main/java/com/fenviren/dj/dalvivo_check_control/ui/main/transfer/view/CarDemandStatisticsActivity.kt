/*
 * Shows car demand statistics in a list. initView sets a white status bar and attaches the adapter
 * to the recycler view. initData sets the title, hides the transfer control and asks
 * TransferWorkViewModel for the statistics. The result comes back through the view model's state
 * LiveData, and observeViewModel turns each state into a loading dialog, a hidden dialog, new list
 * rows or an error message.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarDemandStatisticsAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.showError
import com.fenviren.dj.dalvivo_check_control.common.extra.stringOf
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.CarDemandStatisticsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import kotlinx.android.synthetic.main.activity_car_demand_statistics.*

class CarDemandStatisticsActivity : BaseMVVMActivity<TransferWorkViewModel>() {

    // Created on first use with no initial data; initRecyclerView attaches this same instance, and
    // setData refills it.
    private val mCarDemandStatisticsAdapter: CarDemandStatisticsAdapter by lazy {
        CarDemandStatisticsAdapter(this, null)
    }

    override fun getLayoutId() = R.layout.activity_car_demand_statistics

    override fun getViewModelClass(): Class<TransferWorkViewModel> {
        return TransferWorkViewModel::class.java
    }

    override fun initData() {
        super.initData()
        tv_title.text = getString(R.string.car_demand_statistics)
        tv_transfer.visibility = View.GONE
        loadData()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        initRecyclerView()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // One state stream carries loading, result and error states, and each branch handles one
        // of them; states of any other type fall through with no effect.
        viewModel?.getState()?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    showLoading(stringOf(it.resId))
                }

                is NoError -> {
                    hideLoading()
                }
                is TransferWorkViewModel.CarDemandStatisticsState -> {
                    setData(it.carDemandStatisticsList)
                }

                is ErrorState -> {
                    showError(errorMsg = it.errorMsg)
                }
            }
        })
    }

    // Returns nothing itself; the statistics arrive later through the observer as a
    // CarDemandStatisticsState.
    fun loadData() {
        requestData()
    }

    private fun requestData() {
        viewModel?.getCarDemandStatistics()
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mCarDemandStatisticsAdapter
    }

    // A null list leaves the rows already shown unchanged; a non-null list, even an empty one,
    // replaces them.
    private fun setData(carDemandStatisticsBeans : List<CarDemandStatisticsBean>?) {
        carDemandStatisticsBeans?.let {
            mCarDemandStatisticsAdapter.replaceData(it)
        }
    }
}
