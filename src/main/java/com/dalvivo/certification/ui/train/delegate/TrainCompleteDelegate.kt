/*
 * Shows a paged list of completed trainings inside a pull-to-refresh layout. Pages are requested
 * through the loader callback set by the host, and the host hands each result back to bindData.
 * The refresh listener and bindData share isRefresh and pageNumber: refresh resets to page 1,
 * load-more asks for pageNumber + 1, and bindData advances the counter only for load-more results.
 * A tap opens either the offline exam or entry training, depending on the item.
 */
package com.dalvivo.certification.ui.train.delegate

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.certification.adapter.TrainCenterAdapter
import com.dalvivo.certification.databinding.FragmentTrainCenterBinding
import com.dalvivo.certification.ui.train.model.TrainComplete
import com.dalvivo.certification.ui.train.model.TrainCompleteBean
import com.dalvivo.certification.ui.train.view.EntryTrainActivity
import com.dalvivo.certification.ui.train.view.OffLineExamActivity
import com.dalvivo.newbase.view.BaseViewDelegate
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class TrainCompleteDelegate : BaseViewDelegate<FragmentTrainCenterBinding>() {

    private var loadDataCallback: ((pageNum: Int) -> Unit)? = null
    /**
     * Created on first access, which also binds it to the RecyclerView; it is never created from
     * another thread, so no locking is used.
     */
    private val mTrainCenterAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TrainCenterAdapter(null).apply {
            bindToRecyclerView(viewBinding.refreshView.recyclerView)
        }
    }
    /**
     * This is the last page that was bound, not the one in flight.
     */
    private var pageNumber: Int = 1
    private var isRefresh: Boolean = true

    private fun initRecycler() {
        // The base-class refreshLayout must be assigned before the listener below is attached to
        // it.
        refreshLayout = viewBinding.refreshView.root
        with(viewBinding.refreshView.recyclerView) {
            adapter = mTrainCenterAdapter
            layoutManager = LinearLayoutManager(this@TrainCompleteDelegate.rootView.context as Activity)
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // Load more asks for the next page; the counter moves to it only once the page is
                // bound, so a failed load-more asks for the same page again.
                isRefresh = false
                loadDataCallback?.invoke(pageNumber + 1)
            }

            // Example: after pages 1 and 2 have been bound, pageNumber is 2; a refresh resets it
            // to 1 and asks for page 1.
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                isRefresh = true
                pageNumber = 1
                loadDataCallback?.invoke(pageNumber)
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // Offline items open the offline exam with only the id and name, and the rest open entry
        // training.
        mTrainCenterAdapter.setOnItemClickListener { _, _, position ->
            with(mTrainCenterAdapter.data[position]) {
                if (this.offline) {
                    this@TrainCompleteDelegate.startOfflineExam(this.trainId, this.name)
                } else {
                    startEntryTrain(this)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        initRecycler()
        initListener()
        // This runs last so the recycler and listeners are in place before the first load; if no
        // callback has been set yet, the request is dropped.
        startRefresh()
    }

    fun setLoadDataCallBack(loadDataCallBack: (pageNum: Int) -> Unit) {
        loadDataCallback = loadDataCallBack
    }

    fun bindData(complete: TrainComplete?) {
        complete?.run {
            // Example: with pageNumber 1, a load-more asks for page 2, and when its result arrives
            // the counter moves to 2. A refresh result leaves the counter at 1, and a null result
            // changes nothing.
            if (!isRefresh) pageNumber++
            showRefreshData(isRefresh, mTrainCenterAdapter, complete.list, isNoMoreData = complete.lastPage)
        }
    }

    private fun startOfflineExam(trainId: Int, trainName: String) {
        OffLineExamActivity.launch(trainId, trainName)
    }

    private fun startEntryTrain(trainCompleteBean: TrainCompleteBean) {
        with(trainCompleteBean) {
            // The fields are passed by position, so their order must match the parameters of
            // startActivity.
            EntryTrainActivity.startActivity(
                    this.renewAgain,
                    this.trainId,
                    this.name,
                    this.trainStepCode,
                    this.examId,
                    this.sourceType
            )
        }
    }

}
