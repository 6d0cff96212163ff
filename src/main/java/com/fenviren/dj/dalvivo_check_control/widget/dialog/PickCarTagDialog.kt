/*
 * Bottom-sheet picker over a tree of PickModel entries, with a PickView for stepwise choosing and
 * a text box that swaps the picker for a flat list of matching leaf entries. setModels stores the
 * tree, hands it to the PickView and flattens its leaves for search, and typing filters those
 * leaves by name. Picker callbacks and list taps each write their own pending choice, and
 * resolveSelection decides which one counts while toggling the submit button and clear icon.
 * Submit passes the resolved model to selectCallBack and closes.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.hideSoftInput
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.CollectionUtils
import com.fenviren.dj.dalvivo_check_control.common.util.SpanUtils
import com.fenviren.dj.dalvivo_check_control.widget.DividerDecoration
import com.fenviren.dj.dalvivo_check_control.widget.MyRecycleView
import com.fenviren.dj.dalvivo_check_control.widget.PickRecycleDecoration
import com.fenviren.dj.dalvivo_check_control.widget.PickView

class PickCarTagDialog(
    private val activity: Activity,
    private val selectCallBack: (PickModel) -> Unit,
) : BottomSheetDialog(activity, R.style.MyBottomSheetDialog), View.OnClickListener {


    //所有数据
    private val allModels = arrayListOf<PickModel>()

    //最后一层 结果数据
    private val leafModels = arrayListOf<PickModel>()

    //搜索的结果
    private val searchResults = arrayListOf<PickModel>()

    //搜索字符
    private var searchText: String? = null

    //选中的内容
    private var selectedModel: PickModel? = null

    //选中的内容
    private var mPendingSelectModel: PickModel? = null


    private var adapter: RecycleAdapter? = null

    init {
        // Must run first in init: the findViewById override throws when a view is absent, so
        // setModels and initView depend on this layout being set.
        setContentView(R.layout.pick_view_search_layout)
        // Starts with empty allModels and leafModels, so search finds nothing until setModels is
        // called with models.
        setModels(null)
        initView()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.pick_dialog_close -> {
                dismiss()
            }
            R.id.pick_dialog_submit -> {
                // Nothing happens while no choice resolves, and resolveSelection also keeps the
                // submit button disabled in that state.
                val model = resolveSelection()
                if (null != model) {
                    logInfo("code" + model.code + "_name" + model.name)
                    selectCallBack.invoke(model)
                    dismiss()
                }
            }
            R.id.pick_dialog_search_close -> {
                // Clearing the text fires afterTextChanged with an empty value, which restores the
                // picker and resets the list choice.
                findViewById<AppCompatEditText>(R.id.pick_dialog_input).setText("")
            }
        }
    }

    /**
     * Forces every lookup non-null, so a missing id throws NullPointerException here; the ?. calls
     * on its result therefore never short-circuit.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    private fun initView() {
        findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)?.layoutManager =
            LinearLayoutManager(context)
        setOnDismissListener {
            hideKeyboard()
        }
        findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)?.addItemDecoration(
            DividerDecoration(
                1,
                DividerDecoration.ShowDividers.MIDDLE,
                context
            )
        )
        // The click handler reads searchResults by position, so this list and the rows shown must
        // stay in step; filterSearchResults refreshes the adapter after each rebuild.
        adapter = RecycleAdapter(R.layout.pick_view_recycle_layout, searchResults)
        findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)?.adapter = adapter
        findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)
            .addItemDecoration(PickRecycleDecoration())
        // Tapping a row selects it, and tapping the already selected row clears the choice; the
        // full refresh is needed so the previously selected row redraws too.
        adapter?.setOnItemClickListener { adapter, view, position ->
            selectedModel =
                if (isSelected(searchResults[position])) null else searchResults[position]
            hideKeyboard()
            resolveSelection()
            adapter.notifyDataSetChanged()
        }
        findViewById<PickView>(R.id.pick_dialog_pick_view)?.setCallBack(object :
            PickView.OnSelectListener {
            override fun onSelectionChanged(complete: Boolean, model: PickModel?) {
                // Only a complete pick is kept, so a partial path in the picker leaves nothing to
                // submit from that source.
                mPendingSelectModel = if (complete) model else null
                hideKeyboard()
                resolveSelection()
            }
        })
        findViewById<AppCompatEditText>(R.id.pick_dialog_input)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Each edit discards the list choice. An empty box hides the list and shows the
                // picker without rebuilding searchResults; any other text shows the list and
                // refilters it.
                if (s.isEmpty()) {
                    this@PickCarTagDialog.searchText = ""
                    selectedModel = null
                    findViewById<PickView>(R.id.pick_dialog_pick_view)?.visibility = View.VISIBLE
                    findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)?.visibility = View.GONE
                } else {
                    this@PickCarTagDialog.searchText = s.toString()
                    selectedModel = null
                    findViewById<PickView>(R.id.pick_dialog_pick_view)?.visibility = View.GONE
                    findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)?.visibility =
                        View.VISIBLE
                    filterSearchResults()
                }
                // Runs for both branches so the clear icon and submit state follow the new text.
                resolveSelection()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<MyRecycleView>(R.id.pick_dialog_search_rec)?.visibility = View.GONE
        findViewById<PickView>(R.id.pick_dialog_pick_view)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.pick_dialog_search_close)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pick_dialog_close).setOnClickListener(this)
        findViewById<TextView>(R.id.pick_dialog_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.pick_dialog_search_close).setOnClickListener(this)
        clickWithTrigger<LinearLayoutCompat>(findViewById<LinearLayoutCompat>(R.id.root)) {
            hideKeyboard()
        }
    }

    /**
     * 搜索中且已选中搜索结果时取该结果，否则取选择器中选中的内容，并刷新清除按钮和提交按钮状态。
     */
    private fun resolveSelection(): PickModel? {
        // While text is present the list choice wins, and with no row tapped it falls back to the
        // picker choice. E.g. picker holds X, user types and taps Y: Y is returned; types but taps
        // nothing: X.
        val isSearching = !CollectionUtils.isEmpty(searchText)
        findViewById<ImageView>(R.id.pick_dialog_search_close)?.visibility =
            if (isSearching) View.VISIBLE else View.GONE
        val selected = (if (isSearching) selectedModel else null) ?: mPendingSelectModel
        findViewById<TextView>(R.id.pick_dialog_submit)?.isEnabled = selected != null
        return selected
    }

    /**
     * Replaces the tree: a null or empty list empties allModels, while the picker receives the
     * argument as given. Leaves are recomputed, but searchResults is only rebuilt on the next text
     * change.
     */
    fun setModels(models: List<PickModel>?) {
        allModels.clear()
        if (!CollectionUtils.isEmpty(models)) {
            allModels.addAll(models!!)
        }
        findViewById<PickView>(R.id.pick_dialog_pick_view)?.setData(models)
        refreshLeaves()
    }

    private fun refreshLeaves() {
        leafModels.clear()
        collectLeaves(allModels)
    }

    /**
     * Depth-first walk appending entries whose list is empty; for A holding [B, C], with C holding
     * [D], the leaves are B then D. A null element throws at the !! below.
     */
    private fun collectLeaves(models: List<PickModel?>) {
        for (i in models.indices) {
            val model = models[i]!!
            val child = model.list
            if (CollectionUtils.isEmpty(child)) {
                leafModels.add(model)
            } else {
                collectLeaves(child)
            }
        }
    }

    private fun hideKeyboard() {
        hideSoftInput(
            activity,
            mutableListOf<View>(findViewById<AppCompatEditText>(R.id.pick_dialog_input))
        )
    }

    fun setTipVisible(visible: Boolean) {
        findViewById<TextView>(R.id.pick_dialog_tip)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Keeps leaves whose name contains the search text as a case-sensitive substring; a null name
     * never matches. E.g. text "10" keeps "A10" and "102". Clearing first drops matches from
     * earlier text.
     */
    protected fun filterSearchResults() {
        searchResults.clear()
        if (!CollectionUtils.isEmpty(searchText)) {
            for (model in leafModels) {
                if (model.name?.contains(searchText!!) == true) {
                    searchResults.add(model)
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }


    /**
     * Compares with ==, so the model's equals decides; a null model never counts as selected.
     */
    private fun isSelected(model: PickModel?): Boolean {
        return selectedModel != null && selectedModel == model
    }

    inner class RecycleAdapter(layoutResId: Int, data: List<PickModel>?) :
        BaseQuickAdapter<PickModel, BaseViewHolder>(layoutResId, data) {
        /**
         * Draws the name with the search text highlighted in a fixed colour; the selection
         * marker's visibility is driven by isSelected, so it updates on each notifyDataSetChanged.
         */
        override fun convert(holder: BaseViewHolder, pickModel: PickModel) {
            val string = SpanUtils.highlightKeyword(
                Color.parseColor("#6034FF"),
                pickModel.name,
                searchText
            )
            holder.setText(R.id.pick_view_recycle_name, string)
            holder.setGone(R.id.pick_view_recycle_in, false)
            holder.setGone(R.id.pick_view_recycle_select, isSelected(pickModel))
        }

    }
}
