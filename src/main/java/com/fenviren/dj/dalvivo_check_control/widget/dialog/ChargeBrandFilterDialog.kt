/*
 * Bottom sheet that lists charging brands in a RecyclerView; tapping a brand passes its
 * ChargingBrandBean to selected and closes the sheet. The caller fills the list with setBrands,
 * and the close icon dismisses the sheet without making a choice.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ChargeBrandAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

class ChargeBrandFilterDialog(
    context: Context,
    val selected: (ChargingBrandBean) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    /**
     * Created lazily with no locking; this one instance backs the RecyclerView and receives the
     * data from setBrands.
     */
    private val mChargeBrandAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ChargeBrandAdapter(context, null)
    }

    private fun RecyclerView.setupRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        adapter = mChargeBrandAdapter
    }


    override fun getLayoutId(): Int = R.layout.dialog_charge_brand_filter

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view_brand).run { setupRecyclerView() }
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close)?.run {
            clickWithTrigger(
                action = {
                    dismiss()
                }
            )
        }

        mChargeBrandAdapter.run {
            setOnItemClickListener { adapter, _, position ->
                if (position >= adapter.data.size) {
                    return@setOnItemClickListener
                }
                // Items are cast to ChargingBrandBean, the type setBrands loads; the redraw, the
                // callback and the dismiss then run in that order.
                val item = adapter.data[position] as ChargingBrandBean
                adapter.notifyDataSetChanged()
                this@ChargeBrandFilterDialog.selected(item)
                dismiss()
            }
        }
    }

    fun setBrands(list: List<ChargingBrandBean>?) {
        // A null list is treated as empty, which clears the rows.
        mChargeBrandAdapter.replaceData(list ?: arrayListOf())
    }
}
