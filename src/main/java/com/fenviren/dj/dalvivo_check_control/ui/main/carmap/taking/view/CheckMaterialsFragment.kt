/*
 * Runs the last step of a car check. It shows the terminal details from the activity's
 * carCheckBean, a two-column grid of materials the user toggles, and a terminal photo taken
 * through CameraActivity. initStepView fills the terminal fields and asks the view model for the
 * material map. observeViewModel then sends MaterialMapState into the list, UploadPhotosState into
 * terminalPhoto, and SaveInventoryInfoState into closing the activity. Toggles write straight into
 * carCheckBean.materials.materialConsistent, which onLastStep sends with the other bean sections
 * to saveInventoryInfo.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CheckMaterialsAdapter
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel

class CheckMaterialsFragment : BaseCheckFragment() {

    /**
     * The adapter binds itself to recycler_view when it is first accessed. Before the fragment's
     * view exists, view?. yields null and null is passed to bindToRecyclerView, so the first
     * access must come after the view is created.
     */
    private val mAdapter: CheckMaterialsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CheckMaterialsAdapter(null).apply {
            bindToRecyclerView(this@CheckMaterialsFragment.view?.findViewById(R.id.recycler_view))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_check_materials

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // The selected state lives on the item view. It is stored under the item's key, the first
        // element of its Pair, so toggling twice records false again.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            view.isSelected = !view.isSelected
            mActivity.carCheckBean?.materials?.materialConsistent?.put((mAdapter.data[position].first), view.isSelected)
        }
        requireView().findViewById<ImageView>(R.id.iv_ter_photo).clickWithTrigger {
            openCamera()
        }
    }

    override fun initView() {
        super.initView()
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.run {
            layoutManager = GridLayoutManager(activity, 2)
            adapter = mAdapter
        }
    }


    /**
     * 打开相机
     */
    private fun openCamera() {
        // The camera receives a one-entry map with slot 1 empty and index 1. On return, slot 1 is
        // read as the photo path String.
        val map = SerializableMap()
        map.map = hashMapOf<Int, Any?>().also {
            it[1] = null
        }
        val bundle = Bundle().apply {
            putSerializable("photoMap", map)
            putInt("photoIndex", 1)
        }
        // Request code 25 links this launch to the matching branch in onActivityResult. If the
        // fragment is detached, activity is null and a null Intent is passed.
        startActivityForResult(activity?.let {
            Intent(it, CameraActivity::class.java).putExtra("photoInfo", bundle)
        }, 25)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 25 && resultCode == Activity.RESULT_OK -> {
                val bundle = data?.getBundleExtra("photoInfo")
                (bundle?.getSerializable("photoMap") as SerializableMap?)?.let {
                    val map = it.map
                    // Nothing is loaded or uploaded when no map came back or slot 1 is still null.
                    if (map == null || map[1] == null) return
                    ImageLoader.loadImage(
                        requireView().findViewById<ImageView>(R.id.iv_ter_photo),
                        map[1] as String
                    )
                    // The whole map is uploaded. The first entry of the UploadPhotosState reply
                    // becomes terminalPhoto.
                    mViewModel?.uploadPhotos(map)
                }
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.stateLiveData?.observe(this, Observer<ViewState> {
            when(it) {
                is TakingCarViewModel.MaterialMapState -> {
                    updateMaterialList(it.map)
                }

                is TakingCarViewModel.UploadPhotosState -> {
                    // Only the first returned photo is kept. A null list sets terminalPhoto to
                    // null.
                    mActivity.carCheckBean?.terminals?.terminalPhoto = it.photoList?.get(0)
                }

                is TakingCarViewModel.SaveInventoryInfoState -> {
                    // A successful save closes the host activity, which ends the check flow.
                    mActivity.finish()
                }
            }
        })
    }

    override fun onLastStep() {
        super.onLastStep()
        // Saving is skipped silently when there is no task number or no check bean.
        val id = mActivity.mTaskNo ?: return
        val map = mActivity.carCheckBean ?: return
        // Each section of the bean is sent under its own key.
        mViewModel?.saveInventoryInfo(id, ArrayMap<String, Any?>().apply {
            put("base", map.base)
            put("carBase", map.carBase)
            put("carPosition", map.carPosition)
            put("materials", map.materials)
            put("power", map.power)
            put("terminals", map.terminals)
        })
    }

    override fun initStepView() {
        mActivity.carCheckBean?.let { bean ->
            val terminal = bean.terminals
            // 展示终端信息
            requireView().findViewById<AppCompatTextView>(R.id.tv_ter_num).text = terminal.terminalId
            requireView().findViewById<AppCompatTextView>(R.id.tv_ter_status).text = terminal.onlineStatus
            requireView().findViewById<AppCompatTextView>(R.id.tv_time).text = DateUtils.instance.formatDateTime(terminal.lastTraceReportTime)
        }
        // Materials are reloaded each time the step view is set up, and the results arrive through
        // MaterialMapState.
        mViewModel?.loadMaterialMap()
    }

    /**
     * 展示品物料
     */
    private fun updateMaterialList(map: Map<String, String>?) {
        // A null map leaves both the list and the consistency table unchanged.
        if(map == null) return
        // 物料一致性表不存在时先创建
        mActivity.carCheckBean?.materials?.materialConsistent ?: kotlin.run {
            mActivity.carCheckBean?.materials?.materialConsistent = ArrayMap()
        }
        val materialConsistent = mActivity.carCheckBean?.materials?.materialConsistent
        mAdapter.replaceData(
            arrayListOf<Pair<String, String>>().apply {
                // Every material is reset to false on each reload, which overwrites earlier
                // toggles. For example, the map {"A":"x"} gives the row ("A","x") and the entry
                // A=false.
                map.forEach { (key, value) ->
                    materialConsistent?.put(key, false)
                    add(key to value)
                }
            }
        )
    }
}
