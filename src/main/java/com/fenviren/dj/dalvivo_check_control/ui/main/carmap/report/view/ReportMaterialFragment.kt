/*
 * Lists the materials of a report, lets the user toggle each one, and submits the chosen material
 * types as one comma-joined string. State comes from a ReportViewModel shared with the host
 * activity. When it emits the common report params, the fragment keeps the report id and requests
 * the material list, and the list state refills the adapter. The report button sends the selected
 * types with that id, and the success state shows a toast and finishes the activity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MaterialAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.MaterialInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel

class ReportMaterialFragment : BaseFragment() {

    /**
     * A set, so toggling the same type twice cannot add a duplicate; its iteration order, not the
     * list order, decides the order of the submitted string.
     */
    private val selectedMaterialTypes = hashSetOf<String>()
    private val selectedTypesBuilder = StringBuilder()
    private val materialInfos = arrayListOf<MaterialInfoBean>()
    private val mMaterialLossAdapter by lazy { MaterialAdapter(requireContext(), null) }
    private var reportId: String? = null
    private var mViewModel: ReportViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_material
    }

    override fun loadData() {

    }

    override fun initData() {
        // Scoped to the activity, so this fragment gets the same view model instance as anything
        // else that asks for it with that activity as owner.
        mViewModel = ViewModelProviders.of(activity!!).get(ReportViewModel::class.java)
    }

    override fun initListener() {
        super.initListener()
        mMaterialLossAdapter.setOnItemChildClickListener { adapter, view, position ->
            view.isSelected = !view.isSelected
            // The bean mirrors the view's selected flag so the adapter can show the right state
            // after notifyItemChanged rebinds the row.
            materialInfos[position].isSelected = view.isSelected
            val materielType = materialInfos[position].materielType
            if (view.isSelected) {
                //选中
                selectedMaterialTypes.add(materielType)
            } else {
                selectedMaterialTypes.remove(materielType)
            }
            adapter.notifyItemChanged(position)
        }
        requireView().findViewById<Button>(R.id.btn_material_report).clickWithTrigger {
            // With nothing selected no request is made.
            if (selectedMaterialTypes.size == 0) {
                return@clickWithTrigger
            }
            selectedTypesBuilder.setLength(0)
            for (materialType in selectedMaterialTypes) {
                selectedTypesBuilder.append(materialType)
                selectedTypesBuilder.append(",")
            }
            // Drop the trailing separator
            selectedTypesBuilder.setLength(selectedTypesBuilder.length - 1)
            submitReport(selectedTypesBuilder.toString())
        }
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view_material).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view_material).adapter = mMaterialLossAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed; if
        // mViewModel is null, nothing is observed.
        mViewModel?.getStateLiveData()?.observe(viewLifecycleOwner, Observer {
            if (it is ReportViewModel.ReportCommonParamsState) {
                // The report id is the second element of the params.
                reportId = it.params[1]
                loadMaterials()
            } else if (it is ReportViewModel.MaterialInfoState) {
                updateMaterials(it.materialList)
            } else if (it is ReportViewModel.ReportMaterialState) {
                showToast(requireContext(), getString(R.string.toast_materials_report_success))
                activity?.finish()
            }
        })
    }

    private fun loadMaterials() {
        mViewModel?.getMaterialList(reportId)
    }

    private fun submitReport(trimmedSelectedTypes: String) {
        mViewModel?.reportMaterial(reportId, trimmedSelectedTypes)
    }

    private fun updateMaterials(list: List<MaterialInfoBean>) {
        // Keeping the list in materialInfos lets the click listener index it with the same
        // positions the adapter shows.
        materialInfos.clear()
        materialInfos.addAll(list)
        mMaterialLossAdapter.replaceData(materialInfos)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
