/*
 * Shows a paged list of work records with pull-down refresh and pull-up load-more. Both gestures
 * call the view model with a direction string, either "refresh" or "more", and the view model
 * echoes that string back in a WorkRecordState. The view model's state LiveData then drives the
 * loading dialog, error handling and list updates. A refresh replaces the adapter's data, while a
 * load-more appends to it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.view

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.WorkRecordAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefreshState
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model.WorkRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.viewmodel.WorkRecordViewModel
import kotlinx.android.synthetic.main.cartask_activity_work_record.*

class WorkRecordActivity : BaseMVVMActivity<WorkRecordViewModel>() {

    // Holds only the items from the latest refresh; load-more pages go straight into the adapter,
    // so this list does not grow with them.
    private val recordList = mutableListOf<WorkRecordBean.RecordInfo>()
    private val mWorkRecordAdapter by lazy { WorkRecordAdapter(this, null) }

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_work_record
    }

    override fun initData() {
        super.initData()

        tv_title.text = getString(R.string.center_operation_record)
        tv_transfer.text = getString(R.string.transmission_list)
        startAutoRefresh()
    }

    override fun initListener() {
        super.initListener()
        tv_transfer.setOnClickListener {
            startActivity(Intent(this, TransmissionListActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()

        setStatusBar(backgroundColor = android.R.color.white)

        setupRecyclerView()

        setupAdapter()

        setupRefreshListener()
    }

    /**
     * 上拉加载下拉更新
     */
    private fun setupRefreshListener() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestRecords("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears any earlier "no more data" mark so that load-more works again after a
                // refresh that follows the last page.
                refresh_layout.setNoMoreData(false)
                requestRecords("refresh")
            }

        })
    }

    /**
     * 设置适配器
     */
    private fun setupAdapter() {
        mWorkRecordAdapter.bindToRecyclerView(recycler_view)
        mWorkRecordAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
    }

    /**
     * 设置记录列表
     */
    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mWorkRecordAdapter
    }

    fun startAutoRefresh() {
        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    // Sends "refresh" or "more" to the view model; nothing is requested while viewModel is null.
    private fun requestRecords(dropDirection: String) {
        viewModel?.getWorkRecord(dropDirection)
    }

    override fun getViewModelClass(): Class<WorkRecordViewModel> {
        return WorkRecordViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getCancelJobs()?.observe(this, Observer { state ->
            state?.also {
                when (state) {
                    is LoadingState -> {
                        // LoadingState carries a string resource id, which is resolved here for
                        // the loading dialog.
                        showLoading(getString(state.resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is ErrorState -> {
                        showErrorToast(this, state.errorMsg)
                        // An error must end both gestures, or the spinner stays visible. The call
                        // below stops load-more with zero delay, marks it failed and leaves more
                        // data available, so the user can retry.
                        refresh_layout.resetRefreshState()
                        refresh_layout.finishLoadMore(0, false, false)

                    }
                    is WorkRecordViewModel.WorkRecordState -> {
                        updateRecordList(state.method, state.workRecordBean)
                    }
                }
            }
        })
    }


    // Routes by the echoed method. With "refresh" and a list of 10 items, the refresh finishes and
    // the adapter shows those 10. With "more" and 5 items, load-more finishes and 5 are appended.
    // With "refresh" and a null list, only the refresh finishes.
    private fun updateRecordList(method: String?, workRecordBean: WorkRecordBean) {
        if (workRecordBean.list != null) {
            if ("refresh" == method) {
                refresh_layout.finishRefresh()
                recordList.clear()
                recordList.addAll(workRecordBean.list!!)

                mWorkRecordAdapter.replaceData(recordList)
            } else {
                refresh_layout.finishLoadMore()
                mWorkRecordAdapter.addData(workRecordBean.list!!)

            }
        } else if ("refresh" == method) {
            refresh_layout.finishRefresh()
        }
        // Re-enables both gestures after every result, whichever case ran above.
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)

        // Ends paging on the last page, on a null list, or on an empty list. For example,
        // lastPage=false with 0 items still stops load-more, which prevents endless empty
        // requests.
        if (workRecordBean.lastPage || workRecordBean.list == null || workRecordBean.list!!.size == 0) {
            // Zero delay, success, and no more data; a later onRefresh clears this mark through
            // setNoMoreData(false).
            refresh_layout.finishLoadMore(0, true, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onPageStart in onResume under the same page name, so each visible period is
        // closed.
        onPageEnd("运维记录")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("运维记录")

    }

}
