/*
 * Bottom-anchored three-column grid of cleaning locations. setLocations copies (index, text) pairs
 * into a private list that backs the adapter. setSelectedIndex marks one cell and decides whether
 * the dialog may be cancelled. A tap marks the tapped cell, reports its index and text to
 * selectedLoc and dismisses.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CleanLocAdapter

class ChooseCleanLocDialog(context: Context, val selectedLoc: (index: Int, loc: String) -> Unit) : BaseDialog(context) {
    /**
     * This list is handed to the adapter, so setLocations clears and refills it in place instead
     * of replacing it.
     */
    private val locations = ArrayList<Pair<String, String>>()

    private val mCleanLocAdapter: CleanLocAdapter by lazy(LazyThreadSafetyMode.NONE) { CleanLocAdapter(context, null) }

    override fun applyDialogWindow() {
        super.applyDialogWindow()

        val locationsRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_locations)
        locationsRecyclerView.layoutManager = GridLayoutManager(context, 3)
        locationsRecyclerView.adapter = mCleanLocAdapter
    }

    override fun initListener() {
        mCleanLocAdapter.setOnItemClickListener { adapter, _, i ->
            if (i >= adapter.data.size) return@setOnItemClickListener
            val item = adapter.data[i] as Pair<String, String>
            // The pair's first value is parsed as the index, so it must be a numeric string. For
            // example, ("2", text) marks position 2 and reports 2, wherever the pair sits in the
            // list.
            this@ChooseCleanLocDialog.mCleanLocAdapter.setSelectedPosition(item.first.toInt())
            selectedLoc(item.first.toInt(), item.second)
            this@ChooseCleanLocDialog.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_clean_loc
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    /**
     * @param locationList first: loc index, second: loc text
     */
    fun setLocations(locationList: List<Pair<String, String>>) {
        this.locations.clear()
        this.locations.addAll(locationList)
        mCleanLocAdapter.replaceData(this.locations)
    }

    fun setSelectedIndex(index: Int) {
        this@ChooseCleanLocDialog.mCleanLocAdapter.setSelectedPosition(index)
        // An index of -1 means nothing is chosen yet, so back press and outside touch are disabled
        // and the dialog closes only by picking a cell. Any other index re-enables both.
        this.setCancelable(index != -1)
        this.setCanceledOnTouchOutside(index != -1)
    }
}
