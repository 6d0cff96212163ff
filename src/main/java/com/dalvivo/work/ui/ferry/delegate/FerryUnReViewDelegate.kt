/*
 * Drives one paged review list: a RecyclerView inside a SmartRefreshLayout. Its pull-to-refresh
 * and load-more gestures report the current type and page through onLoadCallback, and the host
 * loads data and hands it back to bindList. loadMode, set by those gestures, tells bindList
 * whether the result is a refresh, while page counts up from 1. Row buttons pass the row's auditNo
 * to the agree or disagree callbacks, and the call button opens a confirmation dialog whose answer
 * dials the saved number. Callbacks that are not set are skipped without error.
 */
package com.dalvivo.work.ui.ferry.delegate

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.callPhone
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.work.R
import com.dalvivo.work.adapter.FerryUnReviewAdapter
import com.dalvivo.work.databinding.FragmentFreeyUnReviewBinding
import com.dalvivo.work.ui.ferry.bean.FerryDataClass
import com.dalvivo.work.ui.ferry.view.FerryListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.LazyThreadSafetyMode

class FerryUnReViewDelegate : BaseViewDelegate<FragmentFreeyUnReviewBinding>() {

    /**
     * NONE mode skips synchronisation, so the adapter must only be touched from the main thread.
     * It is created on first use.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) { FerryUnReviewAdapter(null) }
    private var page = 1
    private var type = 0
    private var phone: String? = null
    /**
     * Stays null until the first refresh or load-more gesture, and while it is null bindList
     * ignores every result.
     */
    private var loadMode: String? = null

    private var onLoadCallback: ((type: Int, page: Int) -> Unit)? = null
    private var onAgreeCallback: ((auditNo: String) -> Unit)? = null
    private var onDisagreeCallback: ((auditNo: String) -> Unit)? = null


    override fun onViewInit() {
        super.onViewInit()
        // Each branch reads the row at the clicked position from the adapter's current data, so
        // that position must still exist when the click arrives.
        getFerryReviewAdapter().setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_agree -> {
                    val userInfo = getFerryReviewAdapter().data[position]
                    onAgreeCallback?.invoke(userInfo.auditNo)
                }
                R.id.tv_not_agree -> {
                    val userInfo = getFerryReviewAdapter().data[position]
                    onDisagreeCallback?.invoke(userInfo.auditNo)
                }
                R.id.tv_call -> {
                    getFerryReviewAdapter().data[position]
                        .applyPhone?.let {
                            showCallConfirm(it)
                        }
                }
            }
        }
    }

    override fun initView() {
        // The recycler view and adapter are wired before the refresh listener, and item click
        // handling is registered last through onViewInit.
        setupRecyclerView()
        setupAdapter()
        setupRefreshLayout()
        onViewInit()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getFerryReviewAdapter(): FerryUnReviewAdapter = adapterLazy.value


    fun bindList(bean: FerryDataClass.FerryListBean?) {
        loadMode?.let {
            val isRefresh = it == "refresh"
            // isRefresh is true only for "refresh", and lastPage is passed as the no-more-data
            // flag. A null bean passes null for both the list and the flag.
            showRefreshData(isRefresh, getFerryReviewAdapter(), bean?.list, isNoMoreData = bean?.lastPage)
        }
    }

    fun setupAdapter() {
        getFerryReviewAdapter().apply {
            // 将Adapter设置给RecycleView
            this.bindToRecyclerView(getViewBinding().refreshView.recyclerView)
            // 设置空布局
            showEmptyView(getRootView().context as Activity, null, R.string.no_data)
        }
    }


    fun setupRecyclerView() {
        getViewBinding().refreshView.recyclerView.apply {
            layoutManager = LinearLayoutManager(getRootView().context as Activity)
            adapter = getFerryReviewAdapter()
        }
    }

    fun setupRefreshLayout() {
        getViewBinding().refreshView.apply {
            mRefreshLayout = root as SmartRefreshLayout
            mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadMode = "refresh"
                    // Clearing the no-more-data state lets load-more fire again after an earlier
                    // last page. The page resets to 1; for example, after two load-mores it had
                    // reached 3.
                    mRefreshLayout.setNoMoreData(false)
                    page = 1
                    onLoadCallback?.invoke(type, page)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMode = "more"
                    // The page is raised before the request is made, and nothing here lowers it
                    // again if the load fails.
                    page += 1
                    onLoadCallback?.invoke(type, page)
                }
            })
        }
    }

    fun refreshData() {
        startRefresh()
    }


    fun setType(type: Int) {
        this.type = type
        // The adapter mode and the type sent with every later load both follow this value, and
        // then a refresh starts for it.
        getFerryReviewAdapter().setMode(type)
        startRefresh()
    }

    fun setOnDisagreeCallback(callBack: ((auditNo: String) -> Unit)) {
        this.onDisagreeCallback = callBack
    }

    private fun showCallConfirm(phone: String) {
        // The number is kept in a field because the user's answer arrives later, in
        // commonTipDialogCallback.
        this.phone = phone
        mCommonTipDialog.apply {
            show()
            // Index 0 tags this dialog so that commonTipDialogCallback can recognise the call
            // prompt.
            setIndex(0)
            showTips("是否拨打（$phone）的电话？")
            setButtonTexts(getString(R.string.no), getString(R.string.yes))
        }
    }


    override fun commonTipDialogCallback(isConfirm: Boolean, index: Int) {
        super.commonTipDialogCallback(isConfirm, index)
        // Only a confirmed answer to index 0 dials. The context is cast to FerryListActivity,
        // which supplies callPhone.
        if (isConfirm && index == 0) {
            (getRootView().context as FerryListActivity).callPhone(phone)
        }
    }


    fun setOnLoadCallback(callBack: ((type: Int, page: Int) -> Unit)) {
        this.onLoadCallback = callBack
    }


    fun setOnAgreeCallback(callBack: (auditNo: String) -> Unit) {
        this.onAgreeCallback = callBack
    }

    companion object

}
