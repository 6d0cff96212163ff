/*
 * Shows a paged, pull-to-refresh list of verification items and passes user actions back to the
 * host through callbacks. A refresh resets the page to 1 and a load-more advances it; both hand
 * the current type id and page to the page callback. The host then returns the result through
 * bindModel, which uses the stored load type to decide whether to replace or append. The agree and
 * disagree buttons pass the tapped item's carId and workNo to their callbacks. The call button
 * stores the phone number and opens a confirm dialog, and confirming that dialog dials the number.
 */
package com.dalvivo.work.ui.verify.delegate

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.callPhone
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.work.R
import com.dalvivo.work.adapter.VerifyAdapter
import com.dalvivo.work.databinding.FragmentVerifyBinding
import com.dalvivo.work.ui.verify.bean.VerifyBean
import com.dalvivo.work.ui.verify.view.VerifyListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class VerifyDelegate : BaseViewDelegate<FragmentVerifyBinding>() {
    companion object {
        /**
         * bindModel compares loadType with LOAD_REFRESH: a match replaces the list, and any other
         * value appends to it.
         */
        private const val LOAD_REFRESH = "refresh"
        private const val LOAD_MORE = "more"
    }

    /**
     * Stays null until the first refresh or load-more, and bindModel ignores every model while it
     * is null.
     */
    private var loadType: String? = null
    private val verifyAdapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        VerifyAdapter(null)
    }

    /**
     * Sent with each page request and also used as the adapter's mode.
     */
    private var typeId = 0
    /**
     * Refresh sets this to 1 and each load-more adds one, so a refresh followed by two load-mores
     * requests pages 1, 2 and 3.
     */
    private var page = 1

    private var pageCallback: ((id: Int, page: Int) -> Unit)? = null

    private var agreeCallback: ((carId: String, workNo: String) -> Unit)? = null

    private var disagreeCallback: ((carId: String, workNo: String) -> Unit)? = null

    /**
     * Holds the number between opening the call dialog and its confirmation callback.
     */
    private var phoneNumber: String? = null

    private fun bindAdapter() {
        verifyAdapter.apply {
            bindToRecyclerView(viewBinding.refreshView.recyclerView)
            // The root view's context must be an Activity, or this cast throws.
            showEmptyView(this@VerifyDelegate.rootView.context as Activity, null, R.string.no_data)
        }
    }

    private fun setupRecyclerView() {
        viewBinding.refreshView.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@VerifyDelegate.rootView.context as Activity)
            adapter = verifyAdapter
        }
    }

    private fun setupRefreshLayout() {
        // The binding's root must be a SmartRefreshLayout; it is stored as the base's refresh
        // layout before the listener is attached.
        mRefreshLayout = viewBinding.refreshView.root as SmartRefreshLayout
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadType = LOAD_REFRESH
                // Clears any earlier no-more-data state so that load-more works again after the
                // last page was reached.
                this@VerifyDelegate.refreshLayout.setNoMoreData(false)
                page = 1
                pageCallback?.invoke(typeId, page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadType = LOAD_MORE
                page += 1
                pageCallback?.invoke(typeId, page)
            }
        })
    }

    override fun onViewInit() {
        super.onViewInit()
        // The position indexes the adapter data, and each item there is cast to VerifyDetail.
        verifyAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_call -> {
                    val phone = (verifyAdapter.data[position] as VerifyBean.VerifyDetail).applyPhone
                    // Items without an applyPhone open no dialog.
                    if (phone != null) {
                        showCallDialog(phone)
                    }
                }
                R.id.tv_agree -> {
                    // The tap does nothing when no agree callback has been set.
                    agreeCallback?.let {
                        val carId = (verifyAdapter.data[position] as VerifyBean.VerifyDetail).carId
                        val workNo = (verifyAdapter.data[position] as VerifyBean.VerifyDetail).workNo
                        it(carId, workNo)
                    }
                }
                R.id.tv_not_agree -> {
                    disagreeCallback?.let {
                        val carId = (verifyAdapter.data[position] as VerifyBean.VerifyDetail).carId
                        val workNo = (verifyAdapter.data[position] as VerifyBean.VerifyDetail).workNo
                        it(carId, workNo)
                    }
                }
            }
        }
    }

    /**
     * Order: layout manager and adapter, then the empty view, then the refresh listener, then the
     * item click listeners.
     */
    override fun initDefaultStatusBar() {
        setupRecyclerView()
        bindAdapter()
        setupRefreshLayout()
        onViewInit()
    }

    fun loadData() {
        startRefresh()
    }

    /**
     * Changing the type updates the adapter mode and starts a refresh, so the list reloads for the
     * new type.
     */
    fun setTypeId(id: Int) {
        this.typeId = id
        verifyAdapter.mode = id
        startRefresh()
    }

    fun setPageCallback(callBack: (id: Int, page: Int) -> Unit) {
        this.pageCallback = callBack
    }

    fun setDisagreeCallback(callBack: (carId: String, workNo: String) -> Unit) {
        this.disagreeCallback = callBack
    }

    fun setAgreeCallback(callBack: (carId: String, workNo: String) -> Unit) {
        this.agreeCallback = callBack
    }

    /**
     * A null model passes a null list and a null isNoMoreData; lastPage marks whether more pages
     * exist.
     */
    fun bindModel(model: VerifyBean.VerifyListModel?) {
        loadType?.let {
            showRefreshData(
                it == LOAD_REFRESH,
                verifyAdapter,
                model?.list,
                isNoMoreData = model?.lastPage
            )
        }
    }

    private fun showCallDialog(phone: String) {
        phoneNumber = phone
        mCommonTipDialog.run {
            show()
            // Index 0 tags this dialog as the call prompt, so commonTipDialogCallback can
            // recognise it.
            setIndex(0)
            showTips("是否拨打（$phone）的电话？")
            setButtonTexts(
                getString(R.string.no),
                getString(R.string.yes)
            )
        }
    }

    override fun commonTipDialogCallback(confirmed: Boolean, index: Int) {
        super.commonTipDialogCallback(confirmed, index)
        // Dials only when the call prompt is confirmed; the root view's context must be a
        // VerifyListActivity.
        if (confirmed && index == 0) {
            (rootView.context as VerifyListActivity).callPhone(phoneNumber)
        }
    }

}
