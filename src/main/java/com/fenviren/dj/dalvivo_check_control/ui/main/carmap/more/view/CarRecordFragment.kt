/*
 * Shows a paged list of one car's records, of three kinds, with the kind picked from a small
 * selector. It uses a MoreViewModel shared through the host activity. Nothing is requested until a
 * CarInfoState arrives; that state gives carId and starts an auto-refresh. The refresh and
 * load-more callbacks pick one of three view model requests from recordType and pass "refresh" or
 * "more". The returned CarRecordState is merged into records and the adapter, and picking a new
 * kind clears the list and loads again.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarRecordAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.resetLoadState
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.ReturnCarRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel.MoreViewModel
import kotlinx.android.synthetic.main.fragment_car_record.*

class CarRecordFragment : BaseLazyLoadFragment() {
    // Built lazily so requireContext() runs only once the fragment is attached; it is reached
    // through the delegated adapter property at the end of the class.
    private val adapterDelegate = lazy { CarRecordAdapter(requireContext(), null) }
    // Mirror of the rows shown; for return records, its last entry's handleTime is the cursor for
    // the next page.
    private val records: ArrayList<ReturnCarRecordBean.ReturnRecordInfo> = ArrayList()
    // The refresh callbacks compare this text with string resources, so any text that matches
    // neither the return nor the status resource loads command records.
    private lateinit var recordType: String

    private var viewModel: MoreViewModel? = null
    // Stays null until a CarInfoState is observed, so any request made before that passes a null
    // id.
    private var carId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_car_record
    }

    override fun initData() {
        recordType = getString(R.string.car_record_return)

        // Scoped to the activity, so this fragment and MoreActivity share one MoreViewModel;
        // activity!! throws if the fragment is detached.
        viewModel = ViewModelProviders.of(activity!!).get(MoreViewModel::class.java)


    }

    override fun initListener() {
        super.initListener()
        // Tapping the current label swaps it for the list of choices in ll_change; switchTab swaps
        // them back.
        tv_current.clickWithTrigger {
            tv_current.visibility = View.GONE
            ll_change.visibility = View.VISIBLE
        }

        tv_return.clickWithTrigger {

            switchTab(it)
        }
        tv_status.clickWithTrigger {

            switchTab(it)
        }

        tv_command.clickWithTrigger {
            switchTab(it)
        }
    }

    override fun initView() {
        setupRecyclerView()
        bindAdapter()

        setupRefreshLayout()
    }

    // autoRefresh triggers onRefresh, which sends the request for the current recordType.
    override fun loadData() {
        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)

            autoRefresh()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observed with viewLifecycleOwner, so the observer is dropped when the fragment's view is
        // destroyed.
        observeViewModel()
    }

    private fun requestCommandRecords(method: String) {
        viewModel?.getCarCommandRecord(method, carId)
    }

    private fun applyRecordResult(state: MoreViewModel.CarRecordState) {
        val refreshLayout = refresh_layout
        // "refresh" replaces the whole list; any other method, here "more", appends the new page.
        if ("refresh" == state.method) {
            refreshLayout.finishRefresh()
            records.clear()
            state.returnCarRecordBean.list?.let { records.addAll(it) }
            adapter.replaceData(records)
        } else {
            refreshLayout.finishLoadMore()
            state.returnCarRecordBean.list?.let {
                records.addAll(it)
                adapter.addData(it)
            }
        }
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // Load-more is closed when the page is marked last or has no list; for example, a last
        // page is still appended before further loading stops.
        if (state.returnCarRecordBean.lastPage || state.returnCarRecordBean.list == null) {
            refreshLayout.finishLoadMore(0, true, true)
        }

    }

    private fun requestReturnRecords(method: String, time: Long) {
        viewModel?.getReturnCarRecord(method, carId, time)
    }

    private fun requestStatusRecords(method: String) {
        viewModel?.getCarStatusRecord(method, carId)
    }

    private fun switchTab(it: TextView){
        tv_current.visibility = View.VISIBLE
        ll_change.visibility = View.GONE
        // Tapping the kind already shown only closes the selector and does not reload.
        if (tv_current.text != it.text){
            tv_current.text = it.text
            switchRecordType(it.getTextValue())
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = recycler_view
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    private fun bindAdapter() {
        adapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun setupRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data mark left by an earlier last page, so load-more works
                // again after a refresh.
                refresh_layout?.setNoMoreData(false)
                // getString throws when the fragment is not attached, so late callbacks are
                // ignored.
                if (!isAdded) {
                    return
                }
                when (recordType) {
                    getString(R.string.car_record_return) -> requestReturnRecords("refresh", System.currentTimeMillis())
                    getString(R.string.car_record_status) -> requestStatusRecords("refresh")
                    else -> requestCommandRecords("refresh")
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!isAdded) {
                    return
                }
                when (recordType) {
                    getString(R.string.car_record_return) -> {
                        // With rows present, the time is the last row's handleTime, or now if that
                        // is null; with no rows, it is now. For example, a last handleTime of 1000
                        // requests the page for time 1000.
                        val time = if (records.size!=0) records.last().handleTime ?: System.currentTimeMillis() else System.currentTimeMillis()
                        requestReturnRecords("more", time)
                    }
                    getString(R.string.car_record_status) -> requestStatusRecords("more")
                    else -> requestCommandRecords("more")
                }
            }
        })


    }

    private fun observeViewModel() {
        viewModel?.cancelJobs()?.observe(viewLifecycleOwner, Observer {

            it?.let { viewState ->

                when (viewState) {
                    is MoreViewModel.CarInfoState -> {
                        viewState.carInfo?.let {
                            // carInfo is a JSON string; only its carId is kept.
                            val info  = Gson().fromJson(it, CarInfoBean::class.java)

                            carId = info.carId
                            loadData()

                        }


                    }
                    is MoreViewModel.CarRecordState -> {
                        applyRecordResult(viewState)
                    }
                    is ErrorState -> {
                        refresh_layout.resetLoadState()
                        // Ends a pending load-more with no delay, marked failed, without flagging
                        // no more data.
                        refresh_layout.finishLoadMore(0, false, false)
                    }

                }
            }


        })
    }

    private fun switchRecordType(type: String) {
        recordType = type
        // The adapter is given the new kind and emptied before reloading, so rows of the old kind
        // are not shown under the new label.
        adapter.setRecordType(type)
        records.clear()
        adapter.replaceData(records)
        loadData()
    }

    private val adapter: CarRecordAdapter by adapterDelegate
}
