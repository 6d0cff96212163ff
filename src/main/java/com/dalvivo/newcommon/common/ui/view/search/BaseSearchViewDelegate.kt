/*
 * Drives a generic search screen made of a text field, clear and search buttons, and a
 * pull-to-refresh list whose rows come from an adapter supplied by the subclass. A three-step
 * state machine in applyState (initial, typing, searched) controls the text color, which buttons
 * are visible, and when the list is cleared. Subclasses implement search to fetch a page and hand
 * the results back through setData. There, isRefresh, set by the search button, pull-to-refresh or
 * load-more, tells showRefreshData which kind of load produced them. initDefaultStatusBar wires
 * everything and must run before any state change, since applyState uses the refresh layout it
 * assigns.
 */
package com.dalvivo.newcommon.common.ui.view.search

import android.app.Activity
import android.text.Editable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newcommon.R
import com.dalvivo.newcommon.databinding.BaseActivitySearchBinding
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseSearchViewDelegate<T> :
    BaseViewDelegate<BaseActivitySearchBinding>() {

    /**
     * Null until setAdapter is called; setData does nothing while it is null.
     */
    private var adapter: BaseQuickAdapter<T, *>? = null

    /**
     * -1 means no state has been applied yet, so the first applyState(STATE_INIT) is never
     * skipped.
     */
    private var searchState: Int = -1

    /**
     * One-based page number sent to search; reset to 1 by the search button and by refresh, and
     * raised by one on each load-more.
     */
    private var page = 1

    private var isRefresh = true

    companion object {
        private const val STATE_INIT = 0
        private const val STATE_INPUT = 1
        private const val STATE_SEARCH = 2
    }

    abstract fun search(query: String, page: Int)

    private fun applyState(state: Int) {
        // Repeating the current state is a no-op, so typing while already in STATE_INPUT changes
        // nothing.
        if (searchState == state) {
            return
        }
        when (state) {
            STATE_INIT -> {
                viewBinding.etSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.c272828
                    )
                )
                if (viewBinding.etSearch.text.isNullOrEmpty()) {
                    refreshLayout.setEnableRefresh(false)
                    refreshLayout.setEnableLoadMore(false)
                    viewBinding.tvSearch.visibility = View.VISIBLE
                    viewBinding.ivClear.visibility = View.GONE
                    viewBinding.tvSearch.isEnabled = false
                    adapter?.run {
                        data.clear()
                        notifyDataSetChanged()
                        removeFooterView(footView)
                    }
                } else {
                    // clearing the text re-enters this state through the text watcher
                    viewBinding.etSearch.setText("")
                    // Example: in STATE_SEARCH with "abc" typed, the clear button calls this.
                    // setText("") fires the watcher, which reenters with empty text, clears the
                    // list and sets searchState, so this return skips a second assignment.
                    return
                }
            }

            STATE_INPUT -> {
                viewBinding.etSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.c272828
                    )
                )
                viewBinding.ivClear.visibility = View.VISIBLE
                viewBinding.tvSearch.visibility = View.VISIBLE
                viewBinding.tvSearch.isEnabled = true
            }

            STATE_SEARCH -> {
                viewBinding.etSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cC0C0C0
                    )
                )
                viewBinding.ivClear.visibility = View.VISIBLE
                viewBinding.tvSearch.visibility = View.GONE
            }
        }

        searchState = state
    }

    private fun initRecyclerView() {
        this.refreshLayout = viewBinding.refreshView.root

        refreshLayout.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout?) {
                    this@BaseSearchViewDelegate.isRefresh = false
                    // The page is raised before the request and the query is reread from the
                    // field; isRefresh false marks the results as a load-more.
                    this@BaseSearchViewDelegate.page = this@BaseSearchViewDelegate.page + 1
                    this@BaseSearchViewDelegate.search(
                        viewBinding.etSearch.text.toString(),
                        this@BaseSearchViewDelegate.page
                    )
                }

                override fun onRefresh(refreshLayout: RefreshLayout?) {
                    this@BaseSearchViewDelegate.isRefresh = true
                    this@BaseSearchViewDelegate.page = 1
                    this@BaseSearchViewDelegate.search(
                        viewBinding.etSearch.text.toString(),
                        this@BaseSearchViewDelegate.page
                    )
                }

            })
        }

        viewBinding.refreshView.recyclerView.run {
            adapter = this@BaseSearchViewDelegate.adapter
            // The root view's context must be an Activity, or this cast throws.
            layoutManager = LinearLayoutManager(this@BaseSearchViewDelegate.rootView.context as Activity)
        }
    }

    override fun onViewInit() {
        super.onViewInit()

        viewBinding.ivBack.setOnClickWithTrigger { finishActivity() }

        viewBinding.ivClear.setOnClickWithTrigger { applyState(STATE_INIT) }

        viewBinding.etSearch.addTextChangedListener(object : DefaultTextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if (editable.toString() == "") {
                    applyState(STATE_INIT)
                } else {
                    applyState(STATE_INPUT)
                }
            }
        })

        viewBinding.tvSearch.setOnClickWithTrigger {
            // A new search always starts at page 1 in refresh mode, before the field turns gray
            // and the button hides.
            page = 1
            isRefresh = true
            search(viewBinding.etSearch.text.toString(), page)
            applyState(STATE_SEARCH)
        }

        viewBinding.etSearch.setOnClickWithTrigger {
            // Tapping the field after a search brings the search button back.
            if (searchState == STATE_SEARCH) {
                applyState(STATE_INPUT)
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // Order matters: initRecyclerView assigns refreshLayout, which applyState(STATE_INIT) then
        // disables.
        onViewInit()
        initRecyclerView()
        applyState(STATE_INIT)
    }

    fun setData(list: List<T>?, isNoMoreData: Boolean) {
        adapter?.let {
            showRefreshData(
                isRefresh, it, list, isNoMoreData = isNoMoreData
            )
        }
    }

    fun setAdapter(adapter: BaseQuickAdapter<T, *>) {
        this.adapter = adapter
        this.adapter?.bindToRecyclerView(viewBinding.refreshView.recyclerView)
    }
}
