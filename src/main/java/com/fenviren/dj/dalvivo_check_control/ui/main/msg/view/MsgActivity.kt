/*
 * Shows a paged message list with pull-to-refresh and load-more, backed by MsgViewModel. Each
 * gesture asks the view model for a page tagged "refresh" or "more". The view model's state
 * LiveData returns list, read-status or error states, and the tag on a list state decides whether
 * the adapter's rows are replaced or appended. Tapping a message marks it read and then routes the
 * user by the JSON stored in the message. Read status goes out on the event bus under
 * "cartask_msgStatus", both from view model results and when the activity stops with nothing
 * unread.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.msg.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo.push.PushMsgBean
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MsgAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefreshLayout
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.db.Msg
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.main.msg.viewmodel.MsgViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.point.view.PointActivity

@Route(path = "/cartask/MsgActivity")
class MsgActivity : BaseMVVMActivity<MsgViewModel>() {
    /**
     * Created lazily with no initial rows; initRecyclerView and initAdapterList both use this one
     * instance.
     */
    private val msgAdapter by lazy {
        MsgAdapter(this, null)
    }

    companion object {
    }

    private fun loadPage(method: String) {
        viewModel?.getMsgList(method)
    }

    private fun requestMsgPage(msgId: String) {
        viewModel?.updateReaded(msgId)
    }

    private fun reportUnreadStatus() {
        // Sends true only when no loaded item is unread, and an empty list counts as all read.
        // When any unread item remains nothing is sent, so subscribers keep the last status they
        // received.
        if (msgAdapter.data.asSequence().filter { !it.isReaded }.count() == 0) {
            sendBusMsg(BusState.StringBusState("cartask_msgStatus", true))
        }
    }

    private fun fetchMsgs() {
        viewModel?.getReadedStatus()
    }

    private fun initAdapterList() {
        msgAdapter.apply {
            bindToRecyclerView(findViewById(R.id.recycler_view))
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
            // An unread item is first flagged locally so notifyItemChanged redraws it as read.
            // Then the view model is asked to store the change and to query the overall status.
            // The jump runs for read and unread items alike.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as Msg
                if (!item.isReaded) {
                    item.isReaded = true
                    requestMsgPage(item.id)
                    fetchMsgs()
                    msgAdapter.notifyItemChanged(position)
                }
                handleMsgJump(item)
            }
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@MsgActivity)
            adapter = msgAdapter
        }
    }

    private fun initRefreshListener() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag that handleListResult may have set, so load-more
                // works again after a fresh first page.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(false)
                loadPage("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage("more")
            }
        })
    }

    override fun getLayoutId() = R.layout.cartask_activity_msg

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.msg_notice)
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        setupRefreshLayout()
        initExtras()
    }

    override fun initView() {
        super.initView()
        setStatusBar(android.R.color.white)
        initRecyclerView()
        initAdapterList()
        initRefreshListener()
    }

    override fun getViewModelClass(): Class<MsgViewModel> {
        return MsgViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.stateLiveData?.observe(this, Observer {
            it ?: return@Observer
            if (it is ErrorState) {
                showErrorToast(this, it.errorMsg)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).run {
                    resetRefreshLayout(this)
                    // Ends load-more at once, marked as failed and without setting no-more-data,
                    // so the user can pull again to retry.
                    finishLoadMore(0, false, false)
                }
            } else if (it is MsgViewModel.MsgListState) {
                handleListResult(it)
            } else {
                // States that are neither errors, lists nor read-status results are ignored.
                val msgBus = it as? MsgViewModel.MsgReadedState
                if (msgBus != null) {
                    sendBusMsg(BusState.StringBusState("cartask_msgStatus", msgBus.readedStatus))
                }
            }
        })
    }

    fun setupRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh fires onRefresh, so the first page is loaded through the listener
            // registered in initRefreshListener.
            autoRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        trackPageEnd("消息中心")
    }

    override fun onResume() {
        super.onResume()
        // Re-queries read status each time the screen becomes visible. The MsgReadedState that
        // comes back is forwarded to the bus in observeViewModel.
        fetchMsgs()
        trackPageStart("消息中心")
    }

    override fun onStop() {
        super.onStop()
        reportUnreadStatus()
    }

    private fun handleListResult(msgListEvent: MsgViewModel.MsgListState) {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Any method other than "refresh" is treated as an append.
        if ("refresh" == msgListEvent.method) {
            refreshLayout.finishRefresh()
            msgAdapter.replaceData(msgListEvent.msgList)
        } else {
            refreshLayout.finishLoadMore()
            msgAdapter.addData(msgListEvent.msgList)
        }
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // An empty page also ends paging. For example, a "more" result with zero items sets
        // no-more-data even when isLastPage is false.
        if (msgListEvent.isLastPage || msgListEvent.msgList.isEmpty()) {
            refreshLayout.finishLoadMore(0, true, true)
        }
    }

    private fun handleMsgJump(item: Msg) {
        try {
            // info must be non-empty valid JSON. A parse failure or any other exception ends the
            // handler without a jump.
            if (item.info.isNotEmpty() && JsonUtils.isValidJson(item.info)) {
                val jumpData = Gson().fromJson(item.info, PushMsgBean.ParamsInfo::class.java)
                // "PIEKED_PARKINGORDER" posts a bus event and closes this screen.
                // "TODAY_WORK_POINT" opens PointActivity and keeps this screen. Any other value
                // closes the screen only when carId is present.
                when (jumpData.jump) {
                    "PIEKED_PARKINGORDER" -> {
                        sendBusMsg(BusState.StringBusState("cartask_goReservePage"))
                        finish()
                    }
                    "TODAY_WORK_POINT" -> {
                        val intent = Intent(this, PointActivity::class.java)
                        intent.putExtra("pointType", getString(R.string.point_today))
                        startActivity(intent)
                    }
                    else -> {
                        jumpData.carId?.let { carId ->
                            sendBusMsg(BusState.StringBusState("cartask_carParkingSearchKey", true to carId))
                            finish()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    private fun initExtras() {
    }
}
