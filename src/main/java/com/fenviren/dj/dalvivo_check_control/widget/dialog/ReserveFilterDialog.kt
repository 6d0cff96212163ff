/*
 * Bottom-sheet filter holding a two-column list of order types and a three-column list of grids.
 * Type clicks keep exactly one type selected by rewriting the flags on the types list; grid clicks
 * flip a flag on the tapped grid. Reset clears both, and confirm reads the flags back into the
 * callback and closes the sheet. The adapters are created lazily, so setOrderType and setGridList
 * work on the same instances that initView attaches.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ReserveGridAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.ReserveTypeAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

/**
 * Filter of the grab list: one order type (all, daily rent, bonus, activity, send car) and any
 * number of grids. Confirm reports the type id ("" for all) and the checked grid ids.
 */
class ReserveFilterDialog(
    context: Context,
    val callback: (orderType: String, checkedGrid: List<String>?) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    /**
     * The list starts with the "all" entry selected, and its type id is empty.
     */
    private val types = listOf(
        WorkInfoBean.ReserveTypeBean("全部", "", true),
        WorkInfoBean.ReserveTypeBean("日租订单", WorkInfoBean.ORDER_TYPE_DAILY_RENT, false),
        WorkInfoBean.ReserveTypeBean("加钟订单", WorkInfoBean.ORDER_TYPE_BONUS, false),
        WorkInfoBean.ReserveTypeBean("活动任务", WorkInfoBean.ORDER_TYPE_ACTIVITY, false),
        WorkInfoBean.ReserveTypeBean("送车任务", WorkInfoBean.ORDER_TYPE_SEND_CAR, false),
    )

    /**
     * The adapter is created on first use without locking; it is used only from the dialog's own
     * calls.
     */
    private val typeAdapter by lazy(LazyThreadSafetyMode.NONE) { ReserveTypeAdapter(types) }

    private val gridAdapter by lazy(LazyThreadSafetyMode.NONE) { ReserveGridAdapter(null) }

    override fun getLayoutId(): Int = R.layout.cartask_dialog_reserve_filter

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view_type).run {
            layoutManager = GridLayoutManager(context, 2)
            adapter = typeAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_view_grid).run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = gridAdapter
        }
    }

    override fun initListener() {
        // One type at a time.
        typeAdapter.setOnItemClickListener { _, _, position ->
            types.forEachIndexed { i, type -> type.selected = i == position }
            // The whole list is refreshed because the previously selected row is not tracked.
            typeAdapter.notifyDataSetChanged()
        }
        // Grids toggle.
        gridAdapter.setOnItemClickListener { _, _, position ->
            val grid = gridAdapter.data[position]
            grid.selected = !grid.selected
            // Only the tapped grid changes, so only its row is rebound.
            gridAdapter.notifyItemChanged(position)
        }
        findViewById<Button>(R.id.btn_reset).clickWithTrigger {
            // The empty id matches the "all" entry, so reset selects it.
            setOrderType("")
            gridAdapter.data.forEach { it.selected = false }
            gridAdapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            // If no type is selected, for example after setOrderType with an unknown id, the
            // filter is reported as all ("").
            val orderType = types.firstOrNull { it.selected }?.typeId ?: ""
            // The ids of the checked grids are listed in display order. With no grid checked, the
            // list is empty, not null.
            val checkedGrid = gridAdapter.data.filter { it.selected }.map { it.gridId }
            callback(orderType, checkedGrid)
            dismiss()
        }
    }

    /** Marks the type with this id ("" = all); an unknown id selects none. */
    fun setOrderType(orderType: String) {
        types.forEach { it.selected = it.typeId == orderType }
        typeAdapter.notifyDataSetChanged()
    }

    /** Shows the grids; each keeps its own selected flag. */
    fun setGridList(gridList: List<GridBean>?) {
        // A null list clears the grids.
        gridAdapter.replaceData(gridList ?: arrayListOf())
    }
}
