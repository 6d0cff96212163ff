/*
 * Shows a paged list of refuelling records for one car, whose id comes from the "carId" intent
 * extra. Opening the screen triggers the refresh layout's auto-refresh, and its refresh and
 * load-more callbacks ask the view model for records with method "refresh" or "more". Results come
 * back through the view model's view-state LiveData and reach onRecordsResult, which replaces or
 * appends adapter rows. A refresh also keeps the first record's QR code, which the QR button
 * passes to OilPayedQrCodeActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.OilRecordsAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefreshState
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecordsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilStationsViewModel
import kotlinx.android.synthetic.main.cartask_activity_oil_records.*

class OilRecordsActivity : BaseMVVMActivity<OilStationsViewModel>() {
    // 车牌
    private val mPlateNum by extraProperty("plateNumber", "")
    // 车牌id
    private val mCarId by extraProperty("carId", "")

    // Created on first use, on the main thread, with no initial rows; the recycler view and the
    // adapter binding share this one instance.
    private val mOilRecordsAdapter by lazy(LazyThreadSafetyMode.NONE) { OilRecordsAdapter(this, null) }
    // 当前加油记录二维码
    private var qrCode: String? = null

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_oil_records
    }

    override fun initData() {
        super.initData()
        // autoRefresh fires the listener's onRefresh, so the first page loads through the same
        // "refresh" path as a pull-down.
        refreshData()
    }

    override fun initListener() {
        super.initListener()

        // The button is shown only when qrCode is non-empty, so the extra normally carries a real
        // code.
        tv_qrcode.clickWithTrigger {
            val intent = Intent(this, OilPayedQrCodeActivity::class.java)
            intent.putExtra("qrCodeInfo", qrCode)
            startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "加油记录"
        tv_transfer.visibility = View.GONE
        initRecyclerView()
        bindAdapter()
        initRefreshLayout()
    }


    private fun bindAdapter() {
        mOilRecordsAdapter.bindToRecyclerView(recycler_view)
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mOilRecordsAdapter
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag set on the last page, so load-more works again
                // after a refresh.
                refreshLayout.setNoMoreData(false)
                loadRecordsByType("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecordsByType("more")
            }
        })
    }

    override fun getViewModelClass(): Class<OilStationsViewModel> {
        return OilStationsViewModel::class.java
    }


    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getViewState()?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    showLoading(getString(it.resId))
                }

                is NoError -> hideLoading()

                is ErrorState -> {
                    showToast(it.errorMsg)
                    // Only code -1 stops the spinners; finishLoadMore(0, false, false) ends the
                    // load-more as failed without marking the list complete, so the user can
                    // retry.
                    if (it.errorCode == -1) {
                        refresh_layout.resetRefreshState()
                        refresh_layout.finishLoadMore(0, false, false)
                    }
                }
                is OilStationsViewModel.OilRecordsState -> onRecordsResult(it.method,
                        it.oilRecordsBean)
            }
        })
    }

    /**
     * desc 当前列表刷新数据
     */
    fun refreshData() {
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.autoRefresh()
    }

    /**
     * desc 请求列表数据
     */
    private fun loadRecordsByType(method: String) {
        // The method string comes back in OilRecordsState, which tells onRecordsResult whether to
        // replace or append rows.
        viewModel?.getOilRecords(method, "", mCarId)
    }

    /**
     * desc 列表请求结果回调
     */
    private fun onRecordsResult(method: String, oilRecordsBean: OilRecordsBean?) {
        // 第一页的时候，记录为空，做空布局处理
        if (oilRecordsBean?.list.isNullOrEmpty() && method == "refresh") {
            // An empty or missing first page hides the QR button and clears the list.
            tv_qrcode.visibility = View.GONE
            //重置列表刷新状态
            refresh_layout.resetRefreshState()
            mOilRecordsAdapter.replaceData(arrayListOf())
        } else {
            // 获取记录二维码
            if (method == "refresh") {
                // The QR code comes from the first record of the first page; get(0) cannot fail
                // here because an empty refresh took the branch above.
                qrCode = oilRecordsBean?.list?.get(0)?.orderQrCode
                if (qrCode != null && qrCode!!.isNotEmpty())
                    tv_qrcode.visibility = View.VISIBLE
                else
                    tv_qrcode.visibility = View.GONE
            }

            refresh_layout.apply {
                when (method) {
                    //加载过程的处理
                    "refresh" -> {
                        finishRefresh()
                        // Null-safe for the same reason: an empty or null refresh list never
                        // reaches this line.
                        mOilRecordsAdapter.replaceData(oilRecordsBean?.list!!)
                    }

                    else -> {
                        finishLoadMore()
                        // Load-more appends, so if refresh returns 10 rows and "more" returns 5,
                        // the list shows 15; a null page adds nothing.
                        oilRecordsBean?.list?.let { mOilRecordsAdapter.addData(it) }
                    }
                }

                setEnableRefresh(true)
                setEnableLoadMore(true)
                oilRecordsBean?.let {
                    // On the last page, finishLoadMore(0, true, true) marks no more data, which
                    // blocks further load-more until the next refresh clears it.
                    if (it.lastPage) {
                        finishLoadMore(0, true, true)
                    }
                }//判断是否是最后一页加载完毕
            }
        }
    }
}
