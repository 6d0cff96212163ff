/*
 * A bottom-window dialog that lists AssessmentDateBean entries in a three-column grid. Selection
 * is kept in each bean's selected flag, set either by SingleSelectListener when a row is tapped or
 * by selectBean from code. setAdapterData and selectBean change the adapter's list directly. Done
 * passes the first selected bean, or null, to callback and always dismisses.
 */
package com.dalvivo.certification.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.widget.TypefaceButton
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.NewAssessmentDateAdapter
import com.dalvivo.certification.ui.assessment.model.AssessmentDateBean
import com.dalvivo.common.widget.base.BaseDialog

class NewAssessmentDateDialog(context: Context, val callback: ((AssessmentDateBean?) -> Unit))
    : BaseDialog(context) {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the adapter must only be accessed from one
     * thread. It starts with no data until setAdapterData is called.
     */
    private val mNewAssessmentDateAdapter by lazy(LazyThreadSafetyMode.NONE) { NewAssessmentDateAdapter(null) }

    override fun getLayoutId(): Int {
        return R.layout.dialog_new_assessment_date
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        findViewById<RecyclerView>(R.id.recycler_view_date).apply {
            layoutManager = GridLayoutManager(this@NewAssessmentDateDialog.context, 3)
            adapter = mNewAssessmentDateAdapter
        }
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger { dismiss() }
        findViewById<TypefaceButton>(R.id.btn_done).setOnClickWithTrigger {
            // If no bean is selected, callback receives null and the dialog still closes.
            val selectedData = mNewAssessmentDateAdapter.data.firstOrNull { it.selected }
            callback.invoke(selectedData)
            dismiss()
        }

        // Taps go to the shared stateless listener, which keeps at most one bean selected.
        mNewAssessmentDateAdapter.onItemClickListener = SingleSelectListener
    }


    fun setAdapterData(data: List<AssessmentDateBean>?) {
        // A null list is replaced with an empty one, so the grid is cleared instead of keeping old
        // items.
        mNewAssessmentDateAdapter.replaceData(data ?: arrayListOf())
    }

    fun selectBean(bean: AssessmentDateBean?) {
        if (bean == null) return
        mNewAssessmentDateAdapter.data.forEach {
            // Uses ==, so every item equal to bean is marked selected; if bean is not in the list,
            // all items end up unselected.
            it.selected = (it == bean)
        }
        mNewAssessmentDateAdapter.notifyDataSetChanged()
    }
}
