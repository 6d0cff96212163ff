/*
 * Runs the damage-check step of a car order by wiring the delegate's next, camera and upload
 * callbacks to the view model, a camera activity and a file upload. A camera result with request
 * code 16 and RESULT_OK calls the delegate's uploadPhoto, and that upload's result paths go back
 * through updatePhotoPath. View states from the view model show or dismiss loading, toast errors,
 * and open the info screen after the check is posted.
 */
package com.dalvivo.work.ui.carorder.view

import android.app.Activity
import android.content.Intent
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.databinding.ActivityCarOrderDamageBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.model.CarOrderModel
import com.dalvivo.work.ui.carorder.viewmodel.CarOrderViewModel

@Route(path = "/work/CarOrderDamageActivity")
class CarOrderDamageActivity :
    BaseCarOrderActivity<ActivityCarOrderDamageBinding, CarOrderDamageDelegate>() {

    /**
     * 初始化数据
     */
    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        getViewDelegate()?.setNextDownCallback {
            // Writes workNo into the delegate's map before posting, replacing any "workNo" already
            // there.
            it["workNo"] = workNo ?: ""
            // The map goes out with carOrderType, and success comes back to handleState as a
            // CarCheckState.
            getViewModel()?.postCarCheck(
                it,
                carOrderType
            )
        }
        getViewDelegate()?.setStartCameraCallback {
            // 16: camera request code, handled in onActivityResult
            startActivityForResult(it, 16)
        }
        getViewDelegate()?.setUploadFilesCallback {
            // The single file is wrapped in a one-element list under "files" before the request.
            val params = ArrayMap<String, Any>()
            params["files"] = mutableListOf(it)
            CommonFragmentHolder(this)
                .request(1,params)
                ?.observe(this, Observer {
                    if (it is Result.Success) {
                        // Only the first entry of each path list is used, and the update is
                        // skipped unless both lists have at least one entry.
                        if (it.localPathList.isNotEmpty() && !it.extraPaths.isNullOrEmpty()) {
                            getViewDelegate()?.updatePhotoPath(it.localPathList[0], it.extraPaths?.get(0))
                        }
                    }
                })
        }
    }

    override fun getDelegateClass(): Class<CarOrderDamageDelegate> {
        return CarOrderDamageDelegate::class.java
    }

    override fun initView() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code must match the 16 passed to startActivityForResult, and a cancelled capture
        // uploads nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            getViewDelegate()?.uploadPhoto()
        }
    }

    override fun getViewModelClass(): Class<CarOrderViewModel>? {
        return CarOrderViewModel::class.java
    }

    override fun inflateBinding(): ActivityCarOrderDamageBinding {
        return ActivityCarOrderDamageBinding.inflate(layoutInflater)
    }

    fun isDamageCheckEnabled(): Boolean {
        // Returns false whatever the order data is.
        return false
    }

    override fun handleState(state: ViewState) {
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
            is CarOrderModel.CarCheckState -> {
                // A CarCheckState means postCarCheck succeeded, so the flow moves on to the info
                // screen.
                navigateRoute("/work/CarOrderInfoActivity")
            }
        }
    }

    override fun showCarInfo(detail: CarInfo?) {
        // A null detail passes a null carCheck on to the delegate.
        getViewDelegate()?.bindCarCheck(detail?.carCheck)
    }

}
