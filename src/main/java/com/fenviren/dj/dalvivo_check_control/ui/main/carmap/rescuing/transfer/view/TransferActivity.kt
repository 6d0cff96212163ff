/*
 * Shows the users a rescue task can be handed over to, lets the operator filter them by typing,
 * and hands the task to the chosen user after a confirmation dialog. Typing is debounced through a
 * Handler message that runs the search on the view model after a pause. Tapping a row stores that
 * user's ID and city code in fields, and the dialog callback reads them back to send the transfer.
 * Results come back as ViewState values on the view model's LiveData. A successful transfer closes
 * both this screen and the rescuing-car screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.view

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.TransferUserAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.getTrimmedText
import com.fenviren.dj.dalvivo_check_control.common.extra.hideSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showSoftInput
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.model.TransferUserBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.viewmodel.TransferViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingCarActivity
import com.fenviren.dj.dalvivo_check_control.widget.SearchEditText
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.activity_transfer.*
import java.lang.ref.WeakReference

/**
 * The car ID and task number come from the launching Intent's extras, and both are sent unchanged
 * with the transfer request.
 */
class TransferActivity : BaseMVVMActivity<TransferViewModel>() {

    // 用户ID
    private var workUserId: String? = null

    // 城市编号
    private var cityCode: String? = null

    // 车辆ID
    private val mCarId by extraProperty(EXTRA_NAME_CAR_ID, "")


    // 任务编号
    private val mTaskNo by extraProperty(EXTRA_NAME_TASK_NO, "")

    /**
     * LazyThreadSafetyMode.NONE is enough because the handler is only touched from UI callbacks on
     * the main thread.
     */
    private val mHandler by lazy(LazyThreadSafetyMode.NONE) { SearchHandler(this) }

    /**
     * Holds the same users the adapter shows, so a clicked position can be turned back into a
     * TransferUserBean.
     */
    private val transferUsers = arrayListOf<TransferUserBean>()

    private val mTransferUserAdapter by lazy(LazyThreadSafetyMode.NONE) { TransferUserAdapter(this, null) }
    /**
     * The dialog reports cancel or confirm through its callback, which goes to tapTipPopupDialog.
     */
    private val mTipPopupDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { isCancel, code ->
            tapTipPopupDialog(isCancel, code)
        }
    }

    /**
     * Opens the keyboard on the search box and loads the full list with an empty keyword.
     */
    override fun initData() {
        super.initData()
        showSoftInput(et_search)
        loadAll()
    }

    override fun initListener() {
        super.initListener()
        iv_cancel.clickWithTrigger {
            finish()
        }

        et_search.addTextChangedListener(object : TextWatcherCallbacks {
            override fun afterTextChanged(edt: Editable?) {
                super.afterTextChanged(edt)
                // Each edit cancels the pending search, so only the last edit in a burst triggers
                // a request. For example, typing "a" then "b" 300 ms apart searches once, 1500 ms
                // after "b".
                if (mHandler.hasMessages(WHAT)) {
                    mHandler.removeMessages(WHAT)
                }
                // Clearing the box reloads the full list at once instead of waiting for the delay.
                if (et_search.getTextValue().isEmpty()) {
                    search("")
                } else {
                    //延时搜索
                    mHandler.sendEmptyMessageDelayed(WHAT, 1500)
                }
            }
        })

        // The position indexes transferUsers, which updateUserList fills with the same list it
        // passes to the adapter.
        mTransferUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = transferUsers[position]
            this.workUserId = data.workUserId
            this.cityCode = data.cityCode
            mTipPopupDialog.show()
            // The buttons and message are set on each tap, so the dialog names the user that was
            // just tapped.
            mTipPopupDialog.showButtons(strSure = getString(R.string.dialog_sure))
            mTipPopupDialog.showContent("确定转派给 " + data.workUserName + " ？")
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(R.color.ceef3f1)
        setupRecyclerView()
    }

    override fun getViewModelClass(): Class<TransferViewModel> = TransferViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Loading and NoError drive the progress indicator, the two TransferViewModel states carry
        // results, and ErrorState messages are shown as toasts.
        getViewModel()?.state?.observe(this, object : Observer<ViewState> {
            override fun onChanged(state: ViewState?) {
                state?.let {
                    when (it) {
                        is LoadingState -> {
                            showLoading(getString(it.resId))
                        }
                        is NoError -> {
                            hideLoading()
                        }
                        is TransferViewModel.TransferUserState -> {
                            updateUserList(it.transferUserList)
                        }
                        is TransferViewModel.TransferToOtherState -> {
                            showToast("转派成功")
                            // The rescuing-car screen on the activity stack is closed together
                            // with this one.
                            ActivityStack.getInstance().finishActivity(RescuingCarActivity::class.java)
                            finish()
                        }
                        is ErrorState -> {
                            showToast(it.errorMsg)
                        }
                    }
                }

            }
        })
    }

    fun loadAll() {
        search("")
    }


    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(mTipPopupDialog)
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending debounced search so it does not run while the screen is in the
        // background.
        mHandler.removeCallbacksAndMessages(null)
        hideSoftInput()
        onPageEnd("救援转派")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("救援转派")
    }

    override fun getLayoutId(): Int = R.layout.activity_transfer



    /**
     * The keyword goes to the adapter before the request is sent, so the rows that arrive later
     * are bound with the same term.
     */
    private fun search(searchText: String) {
        mTransferUserAdapter.keyword = searchText
        getViewModel()?.getTransferUserList(searchText)
    }
    /**
     * 转派
     */
    private fun transferTo(userId: String) = getViewModel()?.transferToOther(mCarId, mTaskNo, userId, cityCode ?: "")



    private fun setupRecyclerView() {
        recycler_view_user.layoutManager = LinearLayoutManager(this)
        recycler_view_user.adapter = mTransferUserAdapter
    }

    /**
     * A null or empty result hides the list and shows the no-data view.
     */
    private fun updateUserList(users: List<TransferUserBean>?) {
        if (users == null || users.size == 0) {
            recycler_view_user.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        } else {
            recycler_view_user.visibility = View.VISIBLE
            tv_no_data.visibility = View.GONE

            transferUsers.clear()
            transferUsers.addAll(users)
            mTransferUserAdapter.replaceData(users)
        }
    }

    /**
     * Only a confirm with a stored user ID sends the transfer. transferTo sends the stored city
     * code, or an empty string if none was stored.
     */
    private fun tapTipPopupDialog(isCancel: Boolean, id: Int) {
        if (!isCancel) {
            workUserId?.let {
                transferTo(it)
            }
        }
    }

    companion object {
        //车Id
        private const val EXTRA_NAME_CAR_ID = "carId"
        //任务编号
        private const val EXTRA_NAME_TASK_NO = "taskNo"

        /**
         * The message code used for the debounced search.
         */
        private const val WHAT = 0x01

        /**
         * The WeakReference lets a finished activity be collected even while a delayed message is
         * still queued. The search text is read when the message fires, not when it was posted.
         */
        private class SearchHandler(activity: TransferActivity) : Handler() {
            private val activityRef = WeakReference(activity)
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                activityRef.get()?.apply {
                    search(et_search.getTrimmedText())
                }
            }
        }
    }

}
