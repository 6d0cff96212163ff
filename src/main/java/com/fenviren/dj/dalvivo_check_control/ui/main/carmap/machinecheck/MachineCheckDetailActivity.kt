/*
 * Lists the detail entries for the task number this screen was started with. initView attaches the
 * adapter to the recycler view, and initData asks the view model for the details of that task
 * number. The result comes back as a MachineCheckDetailState on the shared state LiveData, and its
 * list replaces the adapter's contents. The same observer also shows and hides the loading
 * indicator and shows error messages.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MachineCheckDetailAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.showMessage
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckDetailBean
import kotlinx.android.synthetic.main.activity_machine_check_detail.*
import kotlin.LazyThreadSafetyMode
import java.util.ArrayList

class MachineCheckDetailActivity : BaseMVVMActivity<MachineCheckViewModel>() {

    private val taskNoExtra by extraProperty("taskNo","")

    /**
     * Created without synchronization on first use; it is only touched from view setup and
     * LiveData callbacks, which run on the main thread.
     */
    private val detailAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Starts with no data; rows arrive only through updateAdapter.
        MachineCheckDetailAdapter(this,null)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_machine_check_detail
    }

    override fun initData() {
        super.initData()

        loadData()
    }


    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "检修记录"

        // This screen offers no transfer link.
        tv_transfer.visibility = View.GONE

        setupRecyclerView()
    }

    override fun getViewModelClass(): Class<MachineCheckViewModel> {
        return MachineCheckViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.run {
            stateLiveData.observe(this@MachineCheckDetailActivity, Observer { t ->
                when (t) {
                    is LoadingState -> {
                        showLoading(getString(t.resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is ErrorState -> {
                        this@MachineCheckDetailActivity.showMessage(t.errorMsg)
                    }

                    is MachineCheckViewModel.MachineCheckDetailState -> {
                        updateAdapter(t.dataList)
                    }
                }
            })
        }
    }


    /**
     * Public entry point that reruns the detail request.
     */
    fun loadData(){
        loadDetail()
    }


    private fun loadDetail(){
        mViewModel?.run {
            getMachineCheckDetail(taskNoExtra)
        }
        
    }

    private fun setupRecyclerView(){
        recycler_view.apply {
            layoutManager = LinearLayoutManager(this@MachineCheckDetailActivity)

            adapter = detailAdapter

        }
    }

    private fun updateAdapter(list: List<MachineCheckDetailBean>?){
        // A null list becomes an empty one, which clears the rows instead of passing null to the
        // adapter.
        detailAdapter.replaceData(list?:ArrayList())
    }
}
