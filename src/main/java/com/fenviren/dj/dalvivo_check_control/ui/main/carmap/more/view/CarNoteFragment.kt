/*
 * Shows a paged list of notes for one car, driven by a MoreViewModel taken from the host
 * activity's scope. Every onResume starts an auto refresh. The refresh and load-more callbacks ask
 * the view model for a page tagged "refresh" or "more". The fragment observes the LiveData
 * returned by cancelJobs(): a car-info state stores the car, a note-info state replaces or appends
 * list data, and an error state resets the layout. A car-info state must arrive before notes can
 * load, because requests are dropped while no car is stored.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarNoteAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.resetLayout
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.CarNoteBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel.MoreViewModel
import kotlinx.android.synthetic.main.fragment_car_note.*

class CarNoteFragment : BaseLazyLoadFragment() {

    // Set in initData from the activity's provider, so this fragment sees the view model instance
    // the activity holds; calls through it are skipped while it is null.
    private var viewModel: MoreViewModel? = null

    // Raw JSON from the last CarInfoState, passed unchanged to AddNoteActivity; null until that
    // state arrives.
    private var carInfoJson: String? = null
    // Parsed from carInfoJson; while null, requestNotes only stops the indicators and sends no
    // request.
    private var carInfo: CarInfoBean? = null
    // Only refresh results fill this list; load-more pages go straight into the adapter.
    private val notes = mutableListOf<CarNoteBean.NoteInfo>()

    // Lazy because requireContext() works only once the fragment is attached.
    private val mNoteAdapter by lazy {
        CarNoteAdapter(requireContext(), null)
    }

    override fun getLayoutId() = R.layout.fragment_car_note

    override fun initData() {
        // 限定Vm作用域
        viewModel = ViewModelProviders.of(activity!!).get(MoreViewModel::class.java)
    }

    override fun initListener() {
        super.initListener()
        btn_add_note.clickWithTrigger {
            val context = requireContext()
            val intent = Intent(context, AddNoteActivity::class.java)
            intent.putExtra("carInfo", carInfoJson)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        initRecyclerView()
        bindAdapter()
        initRefreshLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    // autoRefresh triggers onRefresh, which requests the "refresh" page; since onResume calls
    // this, coming back from AddNoteActivity reloads the list.
    override fun loadData() {
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.setEnableRefresh(true)
        refresh_layout.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun requestNotes(loadMethod: String) {
        // With no car id there is nothing to fetch, so both indicators are finished to stop the
        // spinner from hanging.
        val carInfo = carInfo ?: run {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            return
        }
        viewModel?.getCarNoteList(loadMethod, carInfo.carId)
    }

    private fun bindAdapter() {
        mNoteAdapter.bindToRecyclerView(recycler_view)
        mNoteAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        recycler_view.adapter = mNoteAdapter
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestNotes("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data mark left by an earlier last page, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false)
                requestNotes("refresh")
            }
        })
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so the observer goes away with the view; registered after
        // initData has set viewModel.
        viewModel?.cancelJobs()?.observe(viewLifecycleOwner, Observer<ViewState> {
            it?.let { state ->
                state.apply {
                    when (state) {
                        is MoreViewModel.CarInfoState -> {
                            this@CarNoteFragment.carInfoJson = state.carInfo
                            this@CarNoteFragment.carInfoJson?.let { json ->
                                this@CarNoteFragment.carInfo = Gson().fromJson(json, CarInfoBean::class.java)
                            }
                        }
                        is MoreViewModel.NoteInfoState -> { // 设置加载的数据源
                            val refreshLayout = refresh_layout

                            // The method echoes the string given to getCarNoteList; any other
                            // value is treated as an appended page.
                            if ("refresh" == state.method) {
                                refreshLayout.finishRefresh()
                                notes.clear()
                                notes.addAll(state.noteBean.list)
                                mNoteAdapter.replaceData(notes)
                            } else {
                                refreshLayout.finishLoadMore()
                                mNoteAdapter.addData(state.noteBean.list)
                            }
                            // 打开刷新功能
                            refreshLayout.setEnableRefresh(true)
                            refreshLayout.setEnableLoadMore(true)

                            // For example, a page flagged lastPage or an empty list calls
                            // finishLoadMore(0, true, true), which shows "no more data" until the
                            // next onRefresh clears it.
                            if (state.noteBean.lastPage || state.noteBean.list.isEmpty()) {
                                // 显示加载完毕表示(列表底部显示 “没有更多数据”)
                                refreshLayout.finishLoadMore(0, true, true)
                            }
                        }
                        is ErrorState -> {
                            refresh_layout.resetLayout()
                            // Ends any pending load-more as failed, without marking the list as
                            // fully loaded.
                            refresh_layout.finishLoadMore(0, false, false)
                        }
                    }
                }
            }
        })
    }

}
