/*
 * Screen that lists finished-work detail rows for either today or the month. The "finishWorkType"
 * extra sets the title and also chooses which view model query runs. Results come back only
 * through liveState: loading states show or hide a spinner, a FinishDetailState pushes its list
 * into the shared adapter, and errors show as a toast.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.view

import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.FinishDetailAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showMessage
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.model.FinishDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.viewmodel.FinishDetailViewModel

class FinishDetailActivity : BaseMVVMActivity<FinishDetailViewModel>() {

    /**
     * Built lazily on first use and shared by initRecyclerView and refreshAdapter, so new data
     * reaches the adapter the list displays.
     */
    private val mFinishDetailAdapter by lazy { FinishDetailAdapter(this, null) }

    /**
     * Falls back to an empty string when the extra is absent, which leaves the title blank and
     * selects the month query.
     */
    private val mFinishWorkType by extraProperty("finishWorkType", "")

    override fun getLayoutId(): Int = R.layout.activity_finish_detail

    override fun getViewModelClass() = FinishDetailViewModel::class.java

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_title).text = mFinishWorkType
        // The transfer label is hidden on this screen.
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        loadData()
    }

    fun loadData() {
        loadByWorkType()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        initRecyclerView()
    }


    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.run {
            liveState.observe(this@FinishDetailActivity, Observer<ViewState> {
                // Any other ViewState falls to the empty else branch and is ignored.
                when (it) {
                    is LoadingState -> showLoading(getString(it.resId))
                    is NoError -> hideLoading()
                    is FinishDetailViewModel.FinishDetailState -> refreshAdapter(it.list)
                    is ErrorState -> showToast(it.errorMsg)
                    else -> {}
                }
            })
        }
    }

    private fun loadByWorkType() {
        // Only an exact match with the today string picks the today query; any other value, the
        // empty default included, loads month details.
        if (mFinishWorkType == getString(R.string.finish_work_today)) {
            viewModel?.getTodayFinishDetail()
        } else {
            viewModel?.getMonthFinishDetail()
        }
    }

    private fun initRecyclerView() {
        // A RecyclerView lays out no rows without a layout manager; this one gives a vertical
        // list.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mFinishDetailAdapter
    }


    /**
     * Each FinishDetailState hands its whole list to the adapter in one call.
     */
    private fun refreshAdapter(list: List<FinishDetailBean>) {
        mFinishDetailAdapter.replaceData(list)
    }
}
