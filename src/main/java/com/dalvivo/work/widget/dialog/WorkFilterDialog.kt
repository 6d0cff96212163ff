/*
 * Shows a full-height panel, 240 dp wide, on the right edge, with a two-column grid of filter
 * items. setSelectedItems loads the items into the adapter, and each tap toggles an item's
 * selected flag. The confirm button hands the adapter's whole list, selected and unselected items
 * alike, to the callback. Showing the dialog hides the system bars through ImmersionBar, and
 * dismissing it releases that setup. The window, grid and listeners are all built in the
 * constructor.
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
import com.dalvivo.base.track
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.R
import com.dalvivo.work.adapter.WorkFilterAdapter
import com.dalvivo.work.ui.main.model.WorkFilterBean
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

class WorkFilterDialog(val activity: Activity, val selected: (List<WorkFilterBean>) -> Unit) :
        Dialog(activity,R.style.BaseDialogStyle) {

    /**
     * LazyThreadSafetyMode.NONE creates the adapter without locking, so it must be reached from
     * one thread only.
     */
    private val mWorkFilterAdapter by lazy(LazyThreadSafetyMode.NONE) { WorkFilterAdapter(activity,null) }
    init {
        initViews()
    }

    private fun initViews() {
        // initWindow must run first, because it calls setContentView, and the findViewById calls
        // in the other two steps need that content.
        initWindow()
        initRecyclerView()
        initListeners()
    }

    private fun initListeners() {
        // item点击监听, 至少保留一个选中项
        mWorkFilterAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val dataList = adapter.data as MutableList<WorkFilterBean>
            val selectedCount = dataList.count { it.selected }
            // The clicked view's isSelected is taken as the item's current state, and tapping the
            // only selected item is ignored, so at least one item stays selected. For example,
            // with two items selected, tapping one clears it, and tapping the other afterwards
            // does nothing.
            if (selectedCount == 1 && view.isSelected) return@setOnItemClickListener
            dataList[position].selected = !view.isSelected
            adapter.notifyDataSetChanged()
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.btn_sure).setOnClickWithTrigger {
            selected(mWorkFilterAdapter.data)
            dismiss()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = GridLayoutManager(activity,2)
            adapter = mWorkFilterAdapter
        }
    }

    private fun initWindow() {
        val contentView = layoutInflater.inflate(R.layout.dialog_work_filter, null)
        setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.run{
            setLayout(context.dp2px(240),ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.END or Gravity.TOP)
            setWindowAnimations(R.style.RightDialogAnimation)
        }
    }

    override fun dismiss() {
        super.dismiss()
        ImmersionBar.destroy(activity,this)
    }

    override fun show() {
        super.show()
        ImmersionBar.with(activity,this)
                .hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * 设置选择的item
     */
    fun setSelectedItems(selectedList: List<WorkFilterBean>){
        track("选择的==$selectedList")
        mWorkFilterAdapter.replaceData(selectedList)
    }
}
