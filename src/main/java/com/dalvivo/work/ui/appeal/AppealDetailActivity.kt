/*
 * Shows an appeal's progress as a vertical list of status cards. The "appealId" extra is passed to
 * the view model's loadAppealDetail, and the result comes back through the shared state as
 * DetailLoaded. populateDetails turns that single bean into a list of entries. The entries run
 * from the current state first to the initial state last, and every entry wraps the same bean with
 * a different status tag.
 */
package com.dalvivo.work.ui.appeal

import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.toast
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.adapter.AppealDetailAdapter
import com.dalvivo.work.ui.appeal.model.AppealDetailBean
import com.dalvivo.work.ui.appeal.model.AppealProcessBean
import kotlinx.android.synthetic.main.activity_appeal_detail.*

class AppealDetailActivity : BaseMVVMActivity<AppealViewModel>() {
    private val appealDetailAdapter by lazy(LazyThreadSafetyMode.NONE){
        AppealDetailAdapter(this, null)
    }
    override fun getLayoutId(): Int = R.layout.activity_appeal_detail

    override fun initData() {
        super.initData()
        var appealId = ""
        intent?.run {
            // A missing intent or extra leaves the id as an empty string, and the load still runs.
            appealId = extras?.getString("appealId")?:""

        }
        loadDetail(appealId)
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_appeal_detail))
        initRecyclerView()
    }

    override fun getViewModelClass(): Class<AppealViewModel> = AppealViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        observe(getViewModel()?.state, this) { viewModelBase ->
            when(viewModelBase){
                is CodeState -> showCodeState(viewModelBase.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> toast(viewModelBase.message)
                is AppealViewModel.DetailLoaded ->{
                    populateDetails(viewModelBase.process)
                }
            }
        }
    }

    private fun initRecyclerView(){
        recycler_view_detail.layoutManager = LinearLayoutManager(this)
        recycler_view_detail.adapter = appealDetailAdapter
    }

    /**
     * 申诉详情,对后台返回的数据进行处理
     */
    private fun populateDetails(processBean: AppealProcessBean?){
        // A null result returns early and leaves the list as it was.
        val data = processBean?:return
        val list = mutableListOf<AppealDetailBean>()
        when(data.state){

            // An appeal still in its initial state produces one entry.
            AppealDetailBean.INIT_STATUS ->{
                list.add(AppealDetailBean(data.state,data))
            }
            // For example, an in-progress appeal with process records gives [ING, INIT]; with no
            // records it gives only [INIT].
            AppealDetailBean.ING_STATUS ->{
                //有申诉流程记录时才添加
                if (!data.appealProcessList.isNullOrEmpty()){
                    list.add(AppealDetailBean(data.state,data))
                }
                list.add(AppealDetailBean(AppealDetailBean.INIT_STATUS,data))

            }else ->{
                // Any other state leads the list, e.g. a state with records gives [state, ING,
                // INIT] and one without gives [state, INIT].
                list.add(AppealDetailBean(data.state,data))
                //有申诉流程记录时才添加
                if (!data.appealProcessList.isNullOrEmpty()){
                    list.add(AppealDetailBean(AppealDetailBean.ING_STATUS,data))
                }
                list.add(AppealDetailBean(AppealDetailBean.INIT_STATUS,data))

            }
        }

        // The whole list is swapped out, so a repeated DetailLoaded does not stack up duplicate
        // entries.
        appealDetailAdapter.replaceData(list)
    }

    private fun loadDetail(workNo:String){
        getViewModel()?.loadAppealDetail(workNo)
    }

}
