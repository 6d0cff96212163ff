/*
 * A fixed-size dropdown listing fee items in a RecyclerView. A tap on a child view of a row passes
 * that row's FeeItem to mItemCallBack, then dismisses the popup. init order matters: initView
 * assigns recyclerView before setupRecycler first touches the lazy adapter, which binds itself to
 * that field.
 */
package com.fenviren.dj.dalvivo_check_control.widget.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RescueFeePopAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem

class RescueFeePopWindow(
    private val mContext: Context,
    private val mItemCallBack: ((item: FeeItem) -> Unit)
) : PopupWindow() {
    private var recyclerView: RecyclerView? = null
    /**
     * Built on first access, which is in setupRecycler; any earlier access would bind it while
     * recyclerView is still null.
     */
    private val adapter: RescueFeePopAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RescueFeePopAdapter(null).apply {
            this.bindToRecyclerView(this@RescueFeePopWindow.recyclerView)
        }
    }

    init {
        initView()
        setItemClickListener()
        configureWindow()
    }

    private fun setItemClickListener() {
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.data[position]
            mItemCallBack(item)
            dismiss()
        }
    }

    private fun setupRecycler() {
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.adapter = adapter
    }

    private fun initView() {
        contentView = LayoutInflater.from(mContext)
            .inflate(R.layout.pop_rescue_fee, null)
        recyclerView = contentView.findViewById(R.id.recycler_view)
        setupRecycler()
    }

    private fun configureWindow() {
        width = getPopWidth()
        height = getPopHeight()
        isFocusable = true
        isOutsideTouchable = true
        elevation = 10f
        update()
    }

    private fun getPopHeight(): Int {
        // Converts 120dp to pixels and rounds to nearest, e.g. density 1.5 gives 180 + 0.5 =
        // 180.5, truncated to 180.
        return (120 * mContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun getPopWidth(): Int {
        // Same rounding for 240dp, e.g. density 1.5 gives 360.5, so 360px.
        return (240 * mContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun show(anchor: View?, yOffset: Int, list: List<FeeItem>?) {
        // A null list shows nothing; an empty list still opens an empty window.
        if (list != null) {
            showAsDropDown(anchor, 0, yOffset)
            adapter.replaceData(list)
        }
    }
}
