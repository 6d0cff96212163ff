/*
 * Shows the progress messages of one rescue task, identified by the "taskNo" extra, and lets the
 * operator call the user or open the fee screen. On start it registers with ActivityStack and
 * requests the status list. The observer passes RescueStatusListState to bindStatus, which fills
 * the adapter, stores the user's phone in the contact button's tag and lets updateButtons set the
 * title, fee button text and tag, and button group visibility. The click handlers read those tags
 * back, so they do nothing useful until a status has been bound. onDestroy unregisters the screen
 * and dismisses the call dialog.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.adapter.RescueStatusAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showError
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescueStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel.RescuingCarViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CallTipsDialog
import kotlinx.android.synthetic.main.activity_rescue_status.*

/**
 * <pre>
 * @description: 救援状态
 * </pre>
 */
class RescueStatusActivity : BaseMVVMActivity<RescuingCarViewModel>() {

    // Read from the launching intent, with a default when the extra is absent; every status
    // request uses it.
    private val taskNo by extraProperty("taskNo", "")
    private val statusAdapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        // Starts without data; bindStatus supplies the list.
        RescueStatusAdapter(this, null)
    }
    private val callTipsDialog by lazy(mode = LazyThreadSafetyMode.NONE) { CallTipsDialog(this) }

    override fun getLayoutId() = com.fenviren.dj.dalvivo_check_control.R.layout.activity_rescue_status

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        requestRescueStatus()
    }

    override fun initListener() {
        super.initListener()
        tv_transfer.clickWithTrigger {
            // The tag is the Int written by updateButtons; a null tag skips launching, and
            // toString().toInt() turns it back into the fee status.
            it.tag?.let { status ->
                //救援费用状态：1 未添加 2 编辑 3 查看
                RescueFeeActivity.Launcher.start(this, taskNo, status.toString().toInt())
            }
        }
        btn_concat_user.clickWithTrigger {
            // The tag holds sendUserSim from bindStatus; when it is null no dialog is shown.
            it?.tag?.let { phone ->
                showCallDialog(phone.toString())
            }
        }
        btn_refresh_status.clickWithTrigger {
            requestRescueStatus()
        }
        statusAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size) {
                view?.tag?.let {
                    showCallDialog(it.toString())
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        // Hidden until updateButtons decides from the loaded status whether it should show.
        tv_transfer.visibility = View.GONE
        setupRecyclerView()
    }

    override fun getViewModelClass() = RescuingCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getState?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is RescuingCarViewModel.RescueStatusListState -> bindStatus(it.rescueStatusBean)
                is ErrorState -> showError(errorMsg = it.errorMsg)
            }
        })
    }

    private fun showCallDialog(phone: String) {
        // The dialog is created on first use and shown before the name-phone pair is set, with an
        // empty name.
        callTipsDialog.show()
        callTipsDialog.showCallUserWithName("" to phone)
    }


    private fun requestRescueStatus()  {
        // Used by initData, the refresh button and refreshData; the result comes back through the
        // observer.
        viewModel?.getRescueStatusList(taskNo)
    }

    /**
     * 刷新数据
     */
    fun refreshData() {
        requestRescueStatus()
    }

    private fun setupRecyclerView() {
        val statusView = recycler_view_status
        statusView.layoutManager = LinearLayoutManager(this)
        statusView.adapter = statusAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addActivity call in initData.
        ActivityStack.getInstance().removeActivity(this)
        dismissDialog(callTipsDialog)
    }

    private fun updateButtons(rescueStateBean: RescueStatusBean?) {
        // The button group stays hidden unless the task is still awaiting confirmation.
        var groupVisibility = View.GONE
        val confirmStatus = rescueStateBean?.confirmStatus
        //1 已确认
        if (confirmStatus == 1) {
            tv_title.text = "用户已确认"
            tv_transfer.visibility = View.VISIBLE
            // Example: confirmed with fee items shows the button with tag 3; confirmed without
            // them hides it, and its tag and text keep earlier values.
            if (rescueStateBean?.hasFeeItemList == true) {
                tv_transfer.tag = 3
            } else {
                tv_transfer.visibility = View.GONE
            }
        } else {
            tv_title.text = "等待用户确认"
            groupVisibility = View.VISIBLE
            tv_transfer.visibility = View.VISIBLE
            // Example: waiting with fee items gives tag 2 and "费用详情"; without them, tag 1 and
            // "添加费用".
            tv_transfer.tag = if (rescueStateBean?.hasFeeItemList == true) 2 else 1
            tv_transfer.text = if (rescueStateBean?.hasFeeItemList == true) "费用详情" else "添加费用"
        }
        group_buttons.visibility = groupVisibility
    }

    // 展示请求回来的状态
    private fun bindStatus(statusBean: RescueStatusBean?) {
        // A null bean or null msg clears the list by replacing it with an empty one.
        statusAdapter.replaceData(statusBean?.msg ?: mutableListOf())
        // A null phone clears the tag, so the contact button then does nothing.
        btn_concat_user.tag = statusBean?.sendUserSim
        updateButtons(statusBean)
    }
}
