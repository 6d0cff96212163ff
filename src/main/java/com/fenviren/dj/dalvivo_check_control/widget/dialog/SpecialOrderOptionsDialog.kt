/*
 * Presents special order options in a bottom sheet and passes the tapped SpecialOrderBean to
 * selectedType before dismissing. setOptions replaces the adapter's rows. initView wires the
 * RecyclerView to the lazily built adapter, and initListener handles item clicks.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.SpecialOrderOptionsAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model.SpecialOrderBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_special_order_options.*

class SpecialOrderOptionsDialog(
        context: Context,
        val selectedType: (SpecialOrderBean) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    // The adapter starts with no data, so rows appear only after setOptions is called.
    private val mSpecialOrderOptionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SpecialOrderOptionsAdapter(null)
    }

    override fun getLayoutId(): Int = R.layout.dialog_special_order_options

    override fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        with(recycler_view_options) {
            layoutManager = LinearLayoutManager(context)
            adapter = mSpecialOrderOptionsAdapter
        }
    }

    override fun initListener() {
        mSpecialOrderOptionsAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val data = adapter.data[position] as SpecialOrderBean
            selectedType(data)
            dismiss()
        }
    }

    fun setOptions(list: List<SpecialOrderBean>?) {
        // A null list clears the rows by replacing them with an empty list, so options from an
        // earlier call are not left showing.
        if (list == null) {
            mSpecialOrderOptionsAdapter.replaceData(ArrayList())
        } else {
            mSpecialOrderOptionsAdapter.replaceData(list)
        }
    }

}
