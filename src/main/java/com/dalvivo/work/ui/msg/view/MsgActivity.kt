/*
 * Shows a paged, pull-to-refresh list of messages and acts on taps. The refresh listener turns a
 * pull into a "refresh" request to MsgViewModel and a load-more into a "more" request. States come
 * back through startObserve: a list state replaces or appends adapter data and updates the paging
 * footer, while an error shows a toast and ends loading. Tapping a message parses its info JSON,
 * then either opens charge details or closes this screen and posts bus events for other pages.
 */
package com.dalvivo.work.ui.msg.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.dalvivo.base.db.Msg
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.center.ui.msg.viewmodel.MsgViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.adapter.MsgAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.push.PushMsgBean
import kotlin.LazyThreadSafetyMode

/**
 * 消息列表
 */
@Route(path = "/work/MsgActivity")
class MsgActivity : BaseMVVMActivity<MsgViewModel>() {

    /**
     * Created without synchronization on first use, so it must only be touched from the main
     * thread.
     */
    private val mMsgAdapter: MsgAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MsgAdapter(this, null)
    }

    override fun getLayoutId(): Int = R.layout.activity_msg

    override fun initData() {
        super.initData()
        initRefreshLayout()
    }

    override fun initListener() {
        super.initListener()

        mMsgAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val msg = adapter.data[position] as Msg
            handleMsg(msg)
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_msg))
        setupRecyclerView()
        setupAdapter()
        setupRefreshListener()
    }

    override fun getViewModelClass(): Class<MsgViewModel> = MsgViewModel::class.java

    override fun startObserve() {
        super.startObserve()

        // Null states are ignored, and states of any other type match neither branch.
        observe(mViewModel?.getState(), this) { state ->
            state?.let {
                when (state) {
                    is ErrorInfo -> {
                        toast(state.message)
                        getRefreshLayout().apply {
                            initRefreshLayoutStatus()
                            // Ends load-more with no delay, marked as failed, without setting
                            // no-more-data, so the user can retry.
                            finishLoadMore(0, false, false)
                        }
                    }

                    is MsgViewModel.MsgListState -> {
                        renderMsgList(state)
                    }
                }

            }
        }
    }

    //初始化刷新布局
    fun initRefreshLayout() {
        getRefreshLayout().run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh fires the listener's onRefresh, which loads the first page when the
            // screen opens.
            autoRefresh()
        }
    }

    private fun setupAdapter() {
        mMsgAdapter.run {
            bindToRecyclerView(getRecyclerView())
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
            showEmptyView(this@MsgActivity, null, R.string.no_msg)
        }
    }

    private fun setupRecyclerView() {
        getRecyclerView().layoutManager = LinearLayoutManager(this)
        getRecyclerView().adapter = mMsgAdapter
    }

    private fun setupRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data footer left by an earlier last page, so paging works again
                // after a pull to refresh.
                refreshLayout.setNoMoreData(false)
                requestData("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData("more")
            }

        })
    }

    private fun requestData(fresh: String) {
        // renderMsgList replaces the list when the returned state's method is "refresh" and
        // appends it otherwise.
        mViewModel?.loadMsgList(fresh)
    }

    private fun handleMsg(msg: Msg) {
        try {
            // The tap does nothing unless the info is non-empty, valid JSON.
            if (msg.getInfo().isNotEmpty() && JsonUtils.isValidJson(msg.getInfo())) {
                val msgBean = Gson().fromJson(msg.getInfo(), PushMsgBean.ParamsInfo::class.java)
                // On the "crowdsource" channel, only jump 1 acts; any other jump value leaves the
                // screen open.
                if (msg.getChannel() == "crowdsource") {
                    // Gson reads the number into Any as a Double (1.0), so it is compared as a Number.
                    if ((msgBean.jump as? Number)?.toInt() == 1) {
                        //打开充电详情
                        val bundle = Bundle().apply { putString("workNo", msgBean.workNo) }
                        bundle.putString("carId", msgBean.carId)
                        bundle.putString("chargeDetailsSource", "msg")
                        RouterHelper.navigateWithContext(
                            "/work/ChargeDetailsActivity",
                            bundle
                        )
                        // Closes the list once charge details has been opened.
                        finish()
                    }
                } else {
                    // Every non-crowdsource message closes this screen; only the event that
                    // follows depends on jump.
                    if (msgBean.jump == "PIEKED_PARKINGORDER") {
                        finish()
                        sendBusMsg(StringBusState("closeCenterPage"))
                        sendBusMsg(StringBusState("cartask_goReservePage"))
                    } else {
                        finish()
                        sendBusMsg(StringBusState("closeCenterPage"))
                        // The search-key event is sent only when carId is non-null, paired with
                        // true.
                        msgBean.carId?.let {
                            sendBusMsg(
                                StringBusState("cartask_carParkingSearchKey", Pair(true, it))
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A parse or navigation exception is only printed, so the tap has no effect.
            e.printStackTrace()
        }
    }

    private fun renderMsgList(state: MsgViewModel.MsgListState) {
        getRefreshLayout().apply {
            if ("refresh" == state.method) {
                finishRefresh()
                mMsgAdapter.replaceData(state.msgList)
            } else {
                finishLoadMore()
                mMsgAdapter.addData(state.msgList)
            }

            setEnableRefresh(true)
            setEnableLoadMore(true)

            // A page that is the last one or comes back empty ends paging. For example, a "more"
            // page with 0 items shows the no-more-data footer even when lastPage is false.
            if (state.lastPage || state.msgList.size == 0) {
                finishLoadMore(0, true, true)
            }

            //刷新空布局
            if (mMsgAdapter.data.isEmpty()) {
                // Sets the empty view again whenever the adapter holds no rows after rendering.
                mMsgAdapter.showEmptyView(this@MsgActivity, null, R.string.no_msg)
            }
        }
    }

    companion object {}
}
