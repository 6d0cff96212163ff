/*
 * Collects a car order's driver information, including a photo taken by a camera activity, and
 * sends it. The delegate builds the request map and the camera intent. This activity adds workNo,
 * starts the camera, and asks for the upload when the capture succeeds. Once DriverInfoState
 * arrives, it opens the detail screen.
 */
package com.dalvivo.work.ui.carorder.view

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityCarOrderInfoBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.model.CarOrderModel
import com.dalvivo.work.ui.carorder.viewmodel.CarOrderViewModel

@Route(path = "/work/CarOrderInfoActivity")
class CarOrderInfoActivity : BaseCarOrderActivity<ActivityCarOrderInfoBinding, CarOrderInfoDelegate>() {
    
    fun isImmersiveEnabled(): Boolean {
        return false
    }

    override fun getDelegateClass(): Class<CarOrderInfoDelegate> {
        return CarOrderInfoDelegate::class.java
    }

    override fun getViewModelClass(): Class<CarOrderViewModel> {
        return CarOrderViewModel::class.java
    }

    override fun inflateBinding(): ActivityCarOrderInfoBinding {
        return ActivityCarOrderInfoBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun initListener() {
        viewDelegate?.run {
            setCallback {
                // A null workNo is sent as an empty string, so the map holds the key in either
                // case.
                it.put("workNo", workNo ?: "")
                viewModel?.postDriverInfo(it, carOrderType)
            }
        }

        viewDelegate?.run {
            setStartCameraCallback {
                // Request code 16 must match the check in onActivityResult, or the photo is not
                // uploaded.
                startActivityForResult(it, 16)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture, or any other request code, does not trigger the upload.
        if (requestCode == 16 && resultCode == RESULT_OK) {
            viewDelegate?.uploadPhoto()
        }
    }

    override fun handleState(viewState: ViewState) {
        super.handleState(viewState)
        if (viewState is CarOrderModel.DriverInfoState){
            navigateRoute("/work/CarOrderDetailActivity")
        }

    }

    override fun showCarInfo(carInfo: CarInfo?) {
        viewDelegate?.run {
            // A null carInfo passes null driver info to the delegate.
            fillDriveInfo(carInfo?.driveInfo)
        }
    }
}
