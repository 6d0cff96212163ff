/*
 * Hosts the photo step of a car order, with CarOrderPhotoDelegate showing the screen and
 * CarOrderViewModel doing the requests. initData picks the default order type and then asks for
 * photo options, which come back as a PhotoOptionState and fill the delegate's list. The
 * delegate's next-down callback posts the photo map with the work number, and a PhotoInfoState
 * answer moves on to the damage screen. Results with request code 35 give picked photo paths,
 * which are shown, uploaded and passed back as URLs; request code 16 comes from the delegate's
 * camera intent and uploads a carriage photo.
 */
package com.dalvivo.work.ui.carorder.view

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityCarOrderPhotoBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.model.CarOrderModel
import com.dalvivo.work.ui.carorder.viewmodel.CarOrderViewModel

@Route(path = "/work/CarOrderPhotoActivity")
class CarOrderPhotoActivity :
    BaseCarOrderActivity<ActivityCarOrderPhotoBinding, CarOrderPhotoDelegate>() {

    companion object {
    }

    /**
     * It carries no override modifier, so it only affects code that calls it on this class
     * directly.
     */
    fun useTitleBar(): Boolean {
        return false
    }

    override fun initData() {
        selectDefaultOrderType()
        super.initData()
        // Photo options are requested only after the base initData has run.
        viewModel?.getPhotoOptions()
    }

    override fun initView() {
    }

    override fun initListener() {
        // Both callbacks are registered only if the delegate exists when initListener runs.
        viewDelegate?.setNextDownCallback {
            // The delegate's map gets the work number added before it is handed to
            // postPhotoInfo.
            it["workNo"] = workNo ?: ""
            viewModel?.postPhotoInfo(it, carOrderType)
        }
        viewDelegate?.setStartCameraCallback {
            // The code 16 used here is what onActivityResult checks before calling
            // uploadCarriagePhoto.
            startActivityForResult(it, 16)
        }
    }

    override fun inflateBinding(): ActivityCarOrderPhotoBinding {
        return ActivityCarOrderPhotoBinding.inflate(layoutInflater)
    }

    override fun showCarInfo(data: CarInfo?) {
        // A null CarInfo passes null on to the delegate.
        viewDelegate?.bindDealsPhotoInfo(data?.dealsPhotoInfo)
    }

    override fun handleState(state: ViewState) {
        // The base handles the state first, and the branches below then add this screen's
        // handling.
        super.handleState(state)
        when (state) {
            is ValueState -> {
                showLoading(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is CarOrderModel.PhotoOptionState -> {
                viewDelegate?.setPhotoInfoList(state.photoInfoList?.toMutableList())
            }
            is CarOrderModel.PhotoInfoState -> {
                navigateRoute("/work/CarOrderDamageActivity")
            }
        }
    }

    override fun getDelegateClass(): Class<CarOrderPhotoDelegate> {
        return CarOrderPhotoDelegate::class.java
    }

    override fun getViewModelClass(): Class<CarOrderViewModel>? {
        return CarOrderViewModel::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 35 && resultCode == Activity.RESULT_OK) {
            val serializableMap =
                data?.getBundleExtra("photoInfo")?.getSerializable("photoMap") as SerializableMap

            val map: Map<Int?, String?> = serializableMap.map

            val photoPathList: MutableList<String?> = ArrayList()
            val isLoading = viewDelegate?.isLoading() ?: false
            // The value from getPhotoIndex serves as the first photo index, and it falls back to
            // 0 when there is no delegate.
            val startIndex = viewDelegate?.getPhotoIndex() ?: 0
            // When isLoading is true, only the photo at startIndex is taken; otherwise keys from
            // startIndex to map.size - 1 are read in order and missing ones are skipped, e.g.
            // startIndex 2 with size 5 reads keys 2, 3 and 4.
            if (isLoading) {
                map[startIndex]?.let { photoPathList.add(it) }
            } else {
                for (i in startIndex until map.size) {
                    if (null != map[i]) {
                        photoPathList.add(map[i]!!)
                    }
                }
            }


            //图片展示
            viewDelegate?.onLocalPhotosSelected(photoPathList)
            //上传
            viewDelegate?.uploadPhotos(photoPathList) { _, reUrlList ->
                viewDelegate?.onPhotosReturned(reUrlList)
            }
        }

        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            viewDelegate?.uploadCarriagePhoto()
        }

    }
}
