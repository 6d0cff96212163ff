/*
 * Builds a right-hand slide-in filter panel with two two-column grids, one of task types and one
 * of grids. setFilter fills both adapters with the caller's beans. Taps flip the selected flag on
 * those same bean objects, and Sure hands the adapters' lists back through the selected callback.
 * Showing the panel hides the system bars, and dismissing it restores them.
 */
package com.dalvivo.work.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CompanyWorkGridFilterAdapter
import com.dalvivo.work.adapter.CompanyWorkTypeFilterAdapter
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

/**
 * Right-side filter panel for company work: task types and grids (网点), each toggled by a tap.
 * "Sure" reports both lists with their selected flags; the flags live in the beans passed to
 * setFilter, so a tap changes those beans directly.
 */
class CompanyWorkFilterDialog(val activity: Activity, val selected: (CompanyWorkFilterBean) -> Unit) :
        Dialog(activity, R.style.BaseDialogStyle) {

    /**
     * Both adapters start empty and are only filled by setFilter.
     */
    private val mTypeFilterAdapter by lazy(LazyThreadSafetyMode.NONE) { CompanyWorkTypeFilterAdapter(null) }
    private val mGridFilterAdapter by lazy(LazyThreadSafetyMode.NONE) { CompanyWorkGridFilterAdapter(null) }

    init {
        // initWindow must run first: it sets the content view, which the other two steps search
        // with findViewById.
        initWindow()
        initRecyclerViews()
        initListeners()
    }

    private fun initListeners() {
        mTypeFilterAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val item = adapter.data[position] as CompanyWorkFilterBean.GridOrTypeInfo
            // The toggle changes the caller's bean in place and is not undone by closing, so a
            // close without Sure still leaves the changed flags in those beans.
            item.selected = !item.selected
            adapter.notifyDataSetChanged()
        }
        // The grid rows report taps on their name as child clicks.
        mGridFilterAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemChildClickListener
            val item = adapter.data[position] as CompanyWorkFilterBean.GridOrTypeInfo
            item.selected = !item.selected
            adapter.notifyDataSetChanged()
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.btn_sure).setOnClickWithTrigger {
            // The lists passed back are the adapters' own lists, holding the same toggled beans.
            selected(CompanyWorkFilterBean(mTypeFilterAdapter.data, mGridFilterAdapter.data))
            dismiss()
        }
    }

    private fun initRecyclerViews() {
        findViewById<RecyclerView>(R.id.recycler_view_type).run {
            // Both grids use two columns.
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mTypeFilterAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_view_grid).run {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mGridFilterAdapter
        }
    }

    private fun initWindow() {
        setContentView(layoutInflater.inflate(R.layout.dialog_company_work_filter, null))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.run {
            // The panel is 240dp wide and full height, pinned to the top end of the screen.
            setLayout(context.dp2px(240), ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.END or Gravity.TOP)
            setWindowAnimations(R.style.RightDialogAnimation)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // This tears down the immersion bar set up in show, so the activity's system bars return.
        ImmersionBar.destroy(activity, this)
    }

    override fun show() {
        super.show()
        ImmersionBar.with(activity, this)
                .hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * Shows the filter's task types and grids; null shows both lists empty.
     */
    fun setFilter(filter: CompanyWorkFilterBean?) {
        // A null filter, or a null list, becomes an empty list, so the grid shows nothing.
        mTypeFilterAdapter.replaceData(filter?.taskCodes.orEmpty())
        mGridFilterAdapter.replaceData(filter?.childGrids.orEmpty())
    }
}
