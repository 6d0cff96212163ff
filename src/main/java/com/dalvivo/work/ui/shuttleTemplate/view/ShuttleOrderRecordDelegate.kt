/*
 * Drives the order-record card of a shuttle work screen. It shows buttons and the insurance card
 * only for element ids that the bound template lists. Clicks on them go to host callbacks, to an
 * in-app web page or to router navigation. The host registers the cancel and order callbacks
 * through the two setters, and until it does those clicks do nothing. Navigation bundles take
 * workNo and taskNo from workTemplateParams, and the service-detail dialog is built on first use.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.content.Intent
import android.os.Bundle
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleDelegate
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.widget.dialog.ServiceDetailDialog

open class ShuttleOrderRecordDelegate:BaseShuttleDelegate() {
    /**
     * Run by the cancel button; while null, the click is ignored.
     */
    private var orderRecordCallBack:(() -> Unit) ?= null

    private fun openH5(source: String?) {
        // The root view must live in a ShuttleTemplateActivity, or this cast throws.
        val activity = rootView.context as ShuttleTemplateActivity
        val params = arrayOf("h5Source" to source)
        val intent = Intent(activity, WebViewActivity::class.java)
        val bundle = Bundle()
        // Each pair goes into the extras for WebViewActivity, e.g. h5Source=shuttleUserInsurance
        // from the insurance card.
        for ((key, value) in params) {
            bundle.putValue(key, value)
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }
    /**
     * Built on first access without locking (LazyThreadSafetyMode.NONE), so every access must come
     * from the same thread.
     */
    private val mServiceDetailDialog: ServiceDetailDialog by lazy(mode = LazyThreadSafetyMode.NONE,
        initializer = {
            ServiceDetailDialog(context)
        })

    fun navigate(route:String){
        val bundle = Bundle()
        // workNo is null when workTemplateParams is unset, and carOrderType is always 3 here.
        bundle.putString("workNo", workTemplateParams?.workNo)
        bundle.putInt("carOrderType", 3)
        RouterHelper.navigateWithContext(route,bundle)
    }

    override fun release() {
        super.release()
        mServiceDetailDialog.dismiss()
    }


    override fun initListener() {
        super.initListener()

        viewBinding.btnCancel.setOnClickWithTrigger {
            orderRecordCallBack?.invoke()
        }

        viewBinding.btnOrder.setOnClickWithTrigger {
            unSendCallBack?.invoke()
        }
        viewBinding.cardInsurance.setOnClickWithTrigger {
            openH5("shuttleUserInsurance")
        }
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    fun setOrderRecordCallBack(orderRecordCallBack: (() -> Unit)){
        this.orderRecordCallBack = orderRecordCallBack
    }

    override fun onTemplateBound(workTemplate: WorkTemplateBean?) {
        // Each branch reveals a view only when controls holds its id. Both 133 and 116 feed
        // btnOrder, and because 116 is checked last, its text wins when both are present.
        if (controls.containsKey(114)){
            viewBinding.btnCancel.showView()
            viewBinding.btnCancel.text = controls.get(114)?.customData?.text
        }
        if (controls.containsKey(133)){
            viewBinding.btnOrder.showView()
            viewBinding.btnOrder.text = controls.get(133)?.customData?.text
        }

        if (controls.containsKey(116)){
            viewBinding.btnOrder.showView()
            viewBinding.btnOrder.text = controls.get(116)?.customData?.text
        }
        if (controls.containsKey(ViewElementId.ELEMENT_USER_INSURANCE)){
            viewBinding.cardInsurance.showView()
        }
    }
    fun navigateWorkCompleted(carMoneyType:Int){
        val bundle = Bundle()
        bundle.putString("workNo", workTemplateParams?.workNo)
        bundle.putString("taskNo", workTemplateParams?.taskNo)
        // carMoneyType comes from the caller, while workNo and taskNo come from the current
        // params.
        bundle.putInt("carMoneyType", carMoneyType)
        RouterHelper.navigateWithContext("/work/ShuttleWorkCompletedActivity",bundle)
    }
    private var unSendCallBack:(() -> Unit) ?= null

    fun setUnSendCallBack(unSendCallBack:(() -> Unit)){
        this.unSendCallBack = unSendCallBack
    }

    /*显示班车服务详情弹窗*/
    fun showStatusRecords(records: List<ShuttleBean.WorkStatusChangeRecord>?) {
        // The dialog is shown first and then given its records; a null list is passed on
        // unchanged.
        mServiceDetailDialog.show()
        mServiceDetailDialog.setRecords(records)

    }
}
