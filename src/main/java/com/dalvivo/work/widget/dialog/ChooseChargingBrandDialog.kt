/*
 * Bottom-anchored list of charging brands. setBrands fills a lazily built adapter, and the list is
 * attached to that adapter during window setup. Tapping a row hands the chosen ChargingBrandBean
 * to selected and closes the dialog, while the close icon closes it without a choice.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.ChargingBrandAdapter
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean

class ChooseChargingBrandDialog(context: Context, val selected: (ChargingBrandBean) -> Unit) : BaseDialog(context) {

    /**
     * Built on first use without locking, so it must only be touched on the UI thread; window
     * setup and setBrands share this one instance.
     */
    private val mChargingBrandAdapter: ChargingBrandAdapter by lazy(LazyThreadSafetyMode.NONE) { ChargingBrandAdapter(context, null) }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_charging_brand
    }

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        // Looks the list up inside the dialog's layout, so the layout must already be set when
        // this runs.
        val brandRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_brand)
        brandRecyclerView.layoutManager = LinearLayoutManager(context)
        brandRecyclerView.adapter = mChargingBrandAdapter
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }
        mChargingBrandAdapter.setOnItemClickListener { adapter, _, i ->
            if (i >= adapter.data.size) return@setOnItemClickListener
            val item = (adapter.data as MutableList<ChargingBrandBean>)[i]
            adapter.notifyDataSetChanged()
            selected(item)
            dismiss()
        }
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    fun setBrands(list: List<ChargingBrandBean>?) {
        // Passing null clears the list by replacing it with an empty one.
        mChargingBrandAdapter.replaceData(list ?: arrayListOf())
    }
}
