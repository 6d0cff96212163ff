/*
 * Lists car down reasons in a bottom sheet and hands the tapped reason's value string to callback
 * before closing. The caller fills the list through setReasons and must assign callback before any
 * row is tapped, because reading an unset lateinit property throws. initView binds the lazily
 * built adapter to the RecyclerView, and initListener attaches the item click handler.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CarDownReasonsAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarShelfInfoBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_show_car_down_reasons.*

class ShowCarDownReasonsDialog(context: Context) : BaseBottomSheetDialog(context, 0) {

    override fun getLayoutId(): Int = R.layout.dialog_show_car_down_reasons

    // NONE skips synchronization, so the adapter should be first read on a single thread.
    private val mReasonsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CarDownReasonsAdapter(null)
    }

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recycler_view_reasons.layoutManager = LinearLayoutManager(context)
        recycler_view_reasons.adapter = mReasonsAdapter
    }

    override fun initListener() {
        mReasonsAdapter.setOnItemClickListener { adapter, _, position ->
            if (adapter.data.size == 0) {
                return@setOnItemClickListener
            }
            val data = adapter.data[position] as CarShelfInfoBean
            callback(data.value)
            dismiss()
        }
    }

    fun setReasons(list: List<CarShelfInfoBean>?) {
        // A null list leaves the current rows unchanged, unlike SpecialOrderOptionsDialog, which
        // clears them.
        if (list != null) {
            mReasonsAdapter.replaceData(list)
        }
    }

    lateinit var callback: (String) -> Unit

}
