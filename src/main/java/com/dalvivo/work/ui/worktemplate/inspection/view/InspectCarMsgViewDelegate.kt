/*
 * Shows the inspection messages in a RecyclerView and offers a button that switches the host to
 * fragment index 2. updateMsgList also copies the bean's dmsSwitch into the activity's shared
 * params, and the detail delegate later reads it from there.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.adapter.InspectCarMsgAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.FragmentInspectCarMsgBinding
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarMsgBean

class InspectCarMsgViewDelegate : TitleBarDelegate<FragmentInspectCarMsgBinding>() {

    /**
     * Created without locking on first access, starting with null data. updateMsgList then fills
     * it.
     */
    private val mInspectCarMsgAdapter by lazy(LazyThreadSafetyMode.NONE) { InspectCarMsgAdapter(null) }

    /**
     * Wires the click listener first, then attaches the layout manager and adapter.
     */
    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
        setupRecyclerView()
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.run {
            tvMileageSubmit.setOnClickWithTrigger {
                (rootView.context as InspectCarActivity).switchFragment(2)
            }
        }

    }

    private fun setupRecyclerView() {
        viewBinding.rvMsg.run {
            layoutManager = LinearLayoutManager(this@InspectCarMsgViewDelegate.rootView.context as Activity)
            adapter = mInspectCarMsgAdapter
        }
    }

    fun updateMsgList(bean: InspectCarMsgBean?) {
        val params = (rootView.context as InspectCarActivity).getInspectParams()
        // A null bean sets dmsSwitch to null, which the detail delegate treats as off.
        params?.dmsSwitch = bean?.dmsSwitch
        // A null bean or null list passes an empty list instead of keeping the old rows.
        mInspectCarMsgAdapter.replaceData(bean?.checkTaskInfoResponses ?: mutableListOf())
    }
}
