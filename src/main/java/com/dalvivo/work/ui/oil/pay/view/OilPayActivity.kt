/*
 * Runs the fuel payment screen and takes a payment from the form to its result. initData reads the
 * OilPayBean extra, keeps its carId and hands the bean to the view delegate. initListener routes
 * the delegate's pay callback to the view model. States from the model come back through
 * handleState, which shows or hides loading, toasts errors, and on PaySuccess moves to the record
 * screen. onActivityResult passes a picked photo back to the delegate.
 */
package com.dalvivo.work.ui.oil.pay.view

import android.content.Intent
import android.os.Bundle
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.databinding.ActivityOilPayBinding
import com.dalvivo.work.ui.oil.bean.OilPayBean
import com.dalvivo.work.ui.oil.pay.model.OilPayModel
import com.dalvivo.work.ui.oil.pay.viewmodel.OilPayViewModel
import com.dalvivo.work.ui.oil.record.view.OilRecordActivity
import com.dalvivo.work.ui.oil.stationdetail.view.OilStationDetailActivity

class OilPayActivity :
    BaseMVVMPActivity<ActivityOilPayBinding, OilPayViewDelegate, OilPayModel, OilPayViewModel>() {

    /**
     * Saved in initData so that the success branch can pass it to the record screen once the
     * payment is done.
     */
    private var carId: String? = null

    override fun getDelegateClass(): Class<OilPayViewDelegate> {
        return OilPayViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<OilPayViewModel> {
        return OilPayViewModel::class.java
    }

    fun useTitleBar(): Boolean {
        return false
    }

    override fun inflateBinding(): ActivityOilPayBinding {
        return ActivityOilPayBinding.inflate(layoutInflater)
    }

    override fun initView() {

    }

    override fun initData() {
        val oilPayBean = intent?.extras?.getParcelable<OilPayBean>("oilPayInfo")
        carId = oilPayBean?.carId
        getViewDelegate()?.bindOilInfo(oilPayBean)
    }

    override fun initListener() {
        getViewDelegate()?.setPayCallback {
            submitPay(it)
        }
    }

    private fun submitPay(bean: OilPayBean) {
        getViewModel()?.pay(bean)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // gas station photo picked
            103 -> {
                val photoBundle = data?.getBundleExtra("photoInfo")
                val serializableMap =
                    photoBundle?.getSerializable("photoMap") as SerializableMap
                serializableMap.map.apply {
                    if (this.isNotEmpty()) {
                        // Only the map entry under key 1 is passed on; the callback then sets the
                        // first local path and the first upload path as the photo.
                        getViewDelegate()?.pickPhotos(this[1]) { localPaths, uploadImagePaths ->
                            getViewDelegate()
                                ?.setPhotoPath(localPaths!![0], uploadImagePaths!![0])
                        }
                    }
                }
            }
        }
    }

    override fun handleState(state: ViewState) {
        when (state) {
            is ValueState -> {
                // Shows the loading indicator with the state's value; the EmptyViewState branch
                // below dismisses it again.
                showLoading(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is OilPayModel.PaySuccess -> {
                // A null carId is sent as an empty string, so the bundle always gets the key.
                val pairs = arrayOf("carId" to (carId ?: ""))
                val intent = Intent(this, OilRecordActivity::class.java)
                val bundle = Bundle()
                for ((key, value) in pairs) {
                    bundle.putValue(key, value)
                }
                intent.putExtras(bundle)
                startActivity(intent)
                // Closes the first OilStationDetailActivity in the stack as well as this screen,
                // so going back from the record screen skips both.
                ActivityStack.getInstance().finishFirstOfClass(OilStationDetailActivity::class.java)
                finish()
            }
        }
    }
}
