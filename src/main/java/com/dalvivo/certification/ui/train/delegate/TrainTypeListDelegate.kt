/*
 * Shows a paged list of completed trainings for one training type, under a white title bar whose
 * text comes from setTitleByType. The refresh and load-more listener asks for pages through
 * loadDataCallBack, and the owner sends results back through bindComplete. Both share page and
 * refreshing: a refresh resets page to 1, and a load-more asks for page + 1, which only becomes
 * the current page when data is bound. Tapping a row opens the offline exam screen or the entry
 * training screen according to the row's offline flag. The list refreshes both on setup and on
 * every resume.
 */
package com.dalvivo.certification.ui.train.delegate

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.TrainCenterAdapter
import com.dalvivo.certification.core.WhiteTitleBarDelegate
import com.dalvivo.certification.databinding.ActivityTrainTypeListBinding
import com.dalvivo.certification.ui.train.model.TrainComplete
import com.dalvivo.certification.ui.train.model.TrainCompleteBean
import com.dalvivo.certification.ui.train.view.EntryTrainActivity
import com.dalvivo.certification.ui.train.view.OffLineExamActivity
import com.dalvivo.newbase.view.BaseViewDelegate
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class TrainTypeListDelegate : WhiteTitleBarDelegate<ActivityTrainTypeListBinding>() {
    private var loadDataCallBack: ((page: Int) -> Unit)? = null
    /**
     * The adapter is created on first use and binds to the recycler view at that moment. NONE mode
     * means it is only accessed from one thread.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        TrainCenterAdapter(null).apply {
            bindToRecyclerView(viewBinding.layoutRecyclerview.recyclerView)
        }
    }
    /**
     * Last page that was successfully bound; 1 after any refresh.
     */
    private var page: Int = 1
    /**
     * Starts as true so the first bind replaces the list instead of appending to it.
     */
    private var refreshing: Boolean = true

    override fun onViewInit() {
        super.onViewInit()
        getAdapter().setOnItemClickListener { adapter, view, position ->
            val bean = getAdapter().data[position]
            // Offline rows need only the id and name, while the entry screen takes six fields of
            // the bean.
            if (bean.offline) {
                startOfflineExam(bean.trainId, bean.name)
            } else {
                startEntryTrain(bean)
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        bindTitleBar(viewBinding.titleBar)
        bindLeftClick(rootView.context as AppCompatActivity) { false }
        initRecyclerView()
        // onViewInit runs after initRecyclerView, so the click listener is added to the adapter
        // already attached to the list.
        onViewInit()
        startRefresh()
    }

    override fun onResume() {
        super.onResume()
        // A refresh on each resume reloads from page 1, for example after returning from an opened
        // training screen.
        startRefresh()
    }

    fun bindComplete(complete: TrainComplete?) {
        complete ?: return
        // Example: page is 2, load-more asks for 3, and this bind moves page to 3. A null result
        // returns earlier, leaving page at 2, so the next load-more asks for 3 again.
        if (!refreshing) page++
        showRefreshData(refreshing, getAdapter(), complete.list, isNoMoreData = complete.lastPage)
    }

    fun setLoadDataCallBack(loadDataCallBack: (page: Int) -> Unit) {
        this.loadDataCallBack = loadDataCallBack
    }

    fun setTitleByType(type: Int) {
        // Any type outside 0 to 3 falls back to the same title as type 0.
        val titleRes = when (type) {
            0 -> R.string.train_type_plate_form_title
            1 -> R.string.train_type_city_title
            2 -> R.string.train_type_company_title
            3 -> R.string.train_type_must_title
            else -> R.string.train_type_plate_form_title
        }
        setTitle(titleRes)
    }

    /***** private *****/
    private fun startOfflineExam(trainId: Int, trainClass: String) {
        OffLineExamActivity.launch(trainId, trainClass)
    }

    private fun startEntryTrain(bean: TrainCompleteBean) {
        EntryTrainActivity.startActivity(
            bean.renewAgain,
            bean.trainId,
            bean.name,
            bean.trainStepCode,
            bean.examId,
            bean.sourceType
        )
    }

    private fun initRecyclerView() {
        // The layout is stored in the inherited refreshLayout before the listener is attached to
        // it.
        refreshLayout = viewBinding.layoutRecyclerview.root
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                refreshing = false
                // Asks for the next page; page moves to it only once it is bound, so a failed
                // load-more asks for the same page again.
                loadDataCallBack?.invoke(page + 1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshing = true
                // A refresh always restarts from the first page, discarding the load-more
                // position.
                page = 1
                loadDataCallBack?.invoke(page)
            }
        })
        viewBinding.layoutRecyclerview.recyclerView.apply {
            adapter = this@TrainTypeListDelegate.getAdapter()
            // This requires the root view's context to be an Activity, or the cast throws.
            layoutManager = LinearLayoutManager(this@TrainTypeListDelegate.rootView.context as Activity)
        }
    }

    private fun getAdapter(): TrainCenterAdapter {
        return adapterLazy.value
    }
}
