/*
 * Hosts the inspection photo step by tying its view delegate to InspectCarViewModel and passing
 * camera results back to the delegate. The delegate's submit button calls submitPhotos, which
 * sends the task number, business number and uploaded paths to the view model. When the model
 * reports PhotoSent, the host activity is finished with RESULT_OK. restoreState has the delegate
 * read the activity's inspection parameters and rebuild empty slots. onActivityResult either hands
 * the camera's returned photo map to the delegate or, for a cancelled request 101, asks it to put
 * back the slot it emptied before the camera opened.
 */
package com.dalvivo.work.ui.worktemplate.inspection.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentInspectCarPhotoBinding
import com.dalvivo.work.ui.worktemplate.inspection.model.InspectCarModel
import com.dalvivo.work.ui.worktemplate.inspection.viewmodel.InspectCarViewModel

class InspectCarPhotoFragment : BaseMVVMPFragment<FragmentInspectCarPhotoBinding, InspectCarPhotoViewDelegate,
        InspectCarModel, InspectCarViewModel>(R.layout.fragment_inspect_car_photo) {

    private var cacheMap: HashMap<Any, Any>? = null


    override fun bindView(view: View): FragmentInspectCarPhotoBinding {
        return FragmentInspectCarPhotoBinding.bind(view)
    }

    override fun getViewModelClass(): Class<InspectCarViewModel> {
        return InspectCarViewModel::class.java
    }

    override fun getDelegateClass(): Class<InspectCarPhotoViewDelegate> {
        return InspectCarPhotoViewDelegate::class.java
    }

    override fun initListener() {
        // Passed as a function reference, so the delegate reaches the view model only through this
        // fragment.
        getViewDelegate()?.setSubmitCallback(::submitPhotos)
    }

    override fun initData() {

    }

    override fun restoreState(savedInstanceState: Bundle?) {
        getViewDelegate()?.applyParams()
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is InspectCarModel.PhotoSent -> {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                // An OK result is handled for any requestCode. The map is copied with
                // toMutableMap, so the delegate gets a new map, which setPhotoMap then compares by
                // content with its current one.
                data?.getBundleExtra("photoInfo")?.let { bundle ->
                    val map = (bundle.getSerializable("photoMap") as SerializableMap?)

                    map?.let {
                        getViewDelegate()?.setPhotoMap(map.map.toMutableMap())
                    }
                }
            }

            else -> if (requestCode == 101) {
                // Only a non-OK result for request 101 restores the emptied slot. Non-OK results
                // for other codes are ignored.
                getViewDelegate()?.restorePhoto()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun submitPhotos(taskNo: String?, bizNo: String?, photoList: List<String>) {
        viewModel?.submitInspectPhotos(taskNo, bizNo, photoList)
    }

    override fun isObserveForever(): Boolean {
        return false
    }


    override fun clearViewCache() {
        cacheMap?.clear()
    }

    override fun bindToActivity(): Boolean {
        return false
    }
}
