/*
 * Shows a paged list of training skills inside a pull-to-refresh layout. The refresh and load-more
 * listener reports the page number it wants through loadDataCallBack. The owner then returns the
 * loaded data through bindSkill. The page and refreshing fields are shared by the listener and
 * bindSkill: a refresh resets page to 1, while a load-more asks for page + 1 and only advances
 * page once data is bound. The callback must be set before any refresh or load-more fires, or
 * those requests are lost.
 */
package com.dalvivo.certification.ui.train.delegate

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.certification.adapter.TrainSkillAdapter
import com.dalvivo.certification.databinding.FragmentTrainCenterBinding
import com.dalvivo.certification.ui.train.model.TrainSkill
import com.dalvivo.newbase.view.BaseViewDelegate
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class TrainSkillDelegate : BaseViewDelegate<FragmentTrainCenterBinding>() {
    private var loadDataCallBack: ((page: Int) -> Unit)? = null
    /**
     * The adapter binds itself to the recycler view on first access, so viewBinding must already
     * be inflated when getAdapter() is first called.
     */
    private val adapterLazy = lazy(LazyThreadSafetyMode.NONE) {
        TrainSkillAdapter(null).apply {
            bindToRecyclerView(viewBinding.refreshView.recyclerView)
        }
    }
    /**
     * Number of the last page that was successfully bound.
     */
    private var page: Int = 1
    /**
     * Starts as true so the first bind replaces the list and leaves page at 1.
     */
    private var refreshing: Boolean = true

    override fun onViewInit() {
        super.onViewInit()
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        initRecyclerView()
        onViewInit()
        startRefresh()
    }

    fun setLoadDataCallBack(loadDataCallBack: (page: Int) -> Unit) {
        this.loadDataCallBack = loadDataCallBack
    }

    /***** public *****/
    fun bindSkill(skill: TrainSkill?) {
        skill ?: return
        // Worked example: page is 1, load-more asks for 2, and this bind moves page to 2; the next
        // load-more then asks for 3. A null skill returns before this line, so page stays
        // unchanged.
        if (!refreshing) page++
        showRefreshData(refreshing, getAdapter(), skill.list, isNoMoreData = skill.lastPage)
    }

    /***** private *****/
    private fun initRecyclerView() {
        // The layout is stored in the inherited refreshLayout before the listener is attached.
        refreshLayout = viewBinding.refreshView.root
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                refreshing = false
                // Asks for the next page; page moves to it only once it is bound, so a failed
                // load-more asks for the same page again.
                loadDataCallBack?.invoke(page + 1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshing = true
                page = 1
                loadDataCallBack?.invoke(page)
            }
        })
        viewBinding.refreshView.recyclerView.apply {
            adapter = this@TrainSkillDelegate.getAdapter()
            // This requires the root view's context to be an Activity, or the cast throws.
            layoutManager = LinearLayoutManager(this@TrainSkillDelegate.rootView.context as Activity)
        }
    }

    private fun getAdapter(): TrainSkillAdapter {
        return adapterLazy.value
    }
}
