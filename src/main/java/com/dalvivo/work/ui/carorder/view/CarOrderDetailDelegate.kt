/*
 * Drives a car-order detail screen: it fills labelled fields, two photo lists and a cleanliness
 * rating from a CarInfo, and switches between a read-only tabbed view and a signing view.
 * setOrderInfo picks pickInfo or returnInfo by the selected tab and shows the tabbed layout, while
 * bindCarInfo shows the signing layout for flow step 1 or 2 or closes the activity when no info is
 * given. Both paths end in fillCarInfo, which stores the shown CarInfo for the dashboard and
 * signature previews. The done button saves the drawn signature, uploads it, and passes the
 * returned path with the comment and work number to the callback from setNextDownCallback.
 */
package com.dalvivo.work.ui.carorder.view

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CarPhotoAdapter
import com.dalvivo.work.adapter.DamagePhotoAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityCarOrderDetailBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.bean.CarOrderInfo
import com.dalvivo.work.ui.carorder.bean.PhotoInfo
import com.dalvivo.work.widget.dialog.PreViewPhotoNewDialog
import com.google.android.material.tabs.TabLayout

class CarOrderDetailDelegate : TitleBarDelegate<ActivityCarOrderDetailBinding>() {

    private var previewDialog: PreViewPhotoNewDialog? = null
    /**
     * Receives the params built after a successful signature upload; while it is null the upload
     * result is dropped.
     */
    private var nextDownCallback: ((nextList: ArrayMap<String, Any>) -> Unit)? = null

    /**
     * Remembered so selectCommentView can clear the previously highlighted rating view.
     */
    private var selectedCommentView: AppCompatTextView? = null

    private var carInfo: CarInfo? = null
    /**
     * Kept so a tab switch can re-pick pick-up or return info from the same order.
     */
    private var orderInfo: CarOrderInfo? = null

    /**
     * 1:取车
     * 2：送车
     */
    private var tabPosition = 1
    /**
     * Created and bound on first access; setupRecyclerViews touches it first during initView,
     * before listeners or fillCarInfo use it.
     */
    private val mTakeCarAdapter by lazy {
        CarPhotoAdapter<PhotoInfo>(null).also {
            it.bindToRecyclerView(viewBinding.recyclerView)
        }
    }
    private val mDamageAdapter by lazy {
        // Item taps in the damage list open the preview at the tapped photo of that item's list.
        DamagePhotoAdapter(null) { preViewPhotoList: List<String>, index: Int ->
            showPreviewDialog(preViewPhotoList, index)
        }.also {
            it.bindToRecyclerView(viewBinding.recyclerViewFault)
        }
    }


    /**
     * Rejects an empty drawing with a tip; otherwise saves it under a temp folder and requests an
     * upload with code 1, observed with the host activity as lifecycle owner, so the host must be
     * a CarOrderDetailActivity or the cast throws.
     */
    private fun saveSignature() {
        if (viewBinding.linePath.path.isEmpty) {
            showTips("请签名")
            return
        }
        val file = viewBinding.linePath.saveToFile("/crowdsource/Image/Temp/")
        val nextParams = ArrayMap<String, Any>()
        nextParams["files"] = mutableListOf(file?.absolutePath)

        CommonFragmentHolder(context).request(1, nextParams)?.observe(rootView.context as CarOrderDetailActivity,
                Observer {
                    if (it is Result.Success) {
                        val list = it.extraPaths
                        // Only a Success with non-empty local and extra path lists reaches the
                        // callback, and the first extra path becomes signImage; other results are
                        // ignored.
                        if (it.localPathList.isNotEmpty() && list != null && list.isNotEmpty()) {
                            val nextParams = ArrayMap<String, Any>()
                            nextParams["comment"] = viewBinding.etComment.text.toString()
                            // A null work number is sent as an empty string.
                            nextParams["workNo"] = (rootView.context as CarOrderDetailActivity).workNo ?: ""
                            nextParams["signImage"] = list[0]
                            nextDownCallback?.invoke(nextParams)
                        }
                    }
                })
    }

    private fun bindViewDescriptions() {
        viewBinding.carNumInfo.setViewDesc(R.string.info_num_desc)
        viewBinding.carTypeInfo.setViewDesc(R.string.info_type_desc)
        viewBinding.carColorInfo.setViewDesc(R.string.info_color_desc)
        viewBinding.carriageNumInfo.setViewDesc(R.string.info_carriage_desc)
        viewBinding.carOilInfo.setViewDesc(R.string.info_oil_desc)
        viewBinding.carDistanceInfo.setViewDesc(R.string.info_distance_desc)
        viewBinding.carFaultInfo.setViewDesc(R.string.info_fault_desc)
    }

    private fun setupRecyclerViews() {
        // Take-car photos
        viewBinding.recyclerView.apply {
            adapter = mTakeCarAdapter
            layoutManager = LinearLayoutManager(this@CarOrderDetailDelegate.context, LinearLayoutManager.HORIZONTAL, false)
        }

        // Damage photos
        viewBinding.recyclerViewFault.apply {
            adapter = mDamageAdapter
            layoutManager = LinearLayoutManager(this@CarOrderDetailDelegate.context)
        }
    }

    /**
     * Tabs are added in order, so index 0 is the pick-up check and index 1 the delivery check,
     * matching the mapping in onTabSelected.
     */
    private fun setupTabs() {
        val tabAtOne = viewBinding.tabLayout.newTab()
        val viewAtOne = tabAtOne.customView
        tabAtOne.text = "取车检查"
        viewBinding.tabLayout.addTab(tabAtOne)

        val tabAtTwo = viewBinding.tabLayout.newTab()
        tabAtTwo.text = "送车检查"
        viewBinding.tabLayout.addTab(tabAtTwo)
    }

    override fun initListener() {
        super.initListener()
        viewBinding.checkPanelPhotoText.setOnClickWithTrigger(block = {
            val photoList = mutableListOf<String>()
            photoList.add(carInfo?.dashboardImage ?: "")
            showPreviewDialog(photoList, 0)
        })

        viewBinding.tvCheckPeopleConfirm.setOnClickWithTrigger(block = {
            val photoList = mutableListOf<String>()
            photoList.add(carInfo?.signImage ?: "")
            showPreviewDialog(photoList, 0)
        })

        viewBinding.clearPathView.setOnClickWithTrigger(block = {
            viewBinding.linePath.clear()
        })

        viewBinding.doneButton.setOnClickWithTrigger(block = {
            try {
                saveSignature()
            } catch (e: Exception) {
                showTips("失败")
            }
        })

        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Index 0 maps to tabPosition 1 and index 1 to 2; any other position keeps the old
                // value.
                when (tab?.position) {
                    0 -> {
                        tabPosition = 1
                    }
                    1 -> {
                        tabPosition = 2
                    }
                }
                // Re-renders from the stored order; before any order is set this does nothing
                // because setOrderInfo ignores null.
                setOrderInfo(orderInfo)
            }

        })

        // Opens the preview over the adapter's whole photo list, starting at the tapped position.
        mTakeCarAdapter.setOnItemClickListener { adapter, view, position ->
            showPreviewDialog(mTakeCarAdapter.data, position)
        }

    }

    override fun initView() {
        super.initView()
        bindTitleBinding(viewBinding.titleBar)
        setTitle(context.getString(R.string.car_order))
        setBackClickListener(rootView.context as AppCompatActivity, click = {
            return@setBackClickListener false
        })

        bindViewDescriptions()
        setupTabs()
        setupRecyclerViews()

        initListener()
    }

    override fun release() {
        super.release()
        // Only the most recently created dialog is referenced, so only that one is dismissed.
        previewDialog?.dismiss()
    }

    /**
     * Read-only mode: tabs and the signer preview are shown, while the signature group and comment
     * input are hidden; the step layouts do the reverse.
     */
    private fun showTabbedLayout(info: CarInfo?) {
        viewBinding.tabLayout.visibility = View.VISIBLE
        viewBinding.tvCheckPeopleConfirm.visibility = View.VISIBLE
        viewBinding.groupLine.visibility = View.GONE
        viewBinding.etComment.visibility = View.GONE

        fillCarInfo(info)


    }

    private fun showStepOneLayout(info: CarInfo?) {
        viewBinding.tabLayout.visibility = View.GONE
        viewBinding.tvCheckPeopleConfirm.visibility = View.GONE
        viewBinding.groupLine.visibility = View.VISIBLE
        viewBinding.etComment.visibility = View.VISIBLE
        fillCarInfo(info)

    }

    private fun showStepTwoLayout(info: CarInfo?) {
        viewBinding.tabLayout.visibility = View.GONE
        viewBinding.tvCheckPeopleConfirm.visibility = View.GONE
        viewBinding.groupLine.visibility = View.VISIBLE
        viewBinding.etComment.visibility = View.VISIBLE
        fillCarInfo(info)
    }

    private fun showPreviewDialog(preLookList: List<*>, clickIndex: Int) {
        // A new dialog is built on every call and replaces the stored reference.
        previewDialog = PreViewPhotoNewDialog(context)
        previewDialog?.show()
        previewDialog?.showPhotos(preLookList, clickIndex)
    }

    fun setOrderInfo(orderInfo: CarOrderInfo?) {
        // A null order is ignored and the previous one stays; for example, with tab 2 selected,
        // carInfo becomes returnInfo before the tabbed layout is filled.
        orderInfo?.let {
            this.orderInfo = it
            when(tabPosition){
                1->{
                    carInfo = it.pickInfo
                }
                2->{
                    carInfo = it.returnInfo
                }
            }
            showTabbedLayout(carInfo)
        }
    }

    /**
     * A flow step other than 1 or 2, including null, leaves the layout unchanged; a null carInfo
     * closes the activity instead.
     */
    fun bindCarInfo(carInfo: CarInfo?, flowStep: Int?) {
        if (carInfo != null) {
            //取送车复核
            when (flowStep) {
                1 -> {
                    showStepOneLayout(carInfo)
                }
                2 -> {
                    showStepTwoLayout(carInfo)
                }
            }
        } else {
            finishActivity()
        }
    }

    private fun fillCarInfo(carInfo: CarInfo?) {
        // Null input does nothing, so all fields keep their previous values.
        carInfo?.let { bindInfo ->
            this.carInfo = bindInfo
            // When orderItemInfo is null, plate, type and colour keep earlier values.
            bindInfo.orderItemInfo?.let { item ->
                viewBinding.carNumInfo.setViewDescValue(item.carPlate)
                viewBinding.carTypeInfo.setViewDescValue(item.carType)
                viewBinding.carColorInfo.setViewDescValue(item.carColor)
            }

            val driveInfo = bindInfo.driveInfo
            viewBinding.carDistanceInfo.setViewDescValue(driveInfo.mileage.toString())
            // Oil is shown as a fraction, e.g. numerator 3 and denominator 8 display "3/8".
            viewBinding.carOilInfo.setViewDescValue("${driveInfo.oilNumerator}/${driveInfo.oilDenominator}")
            // Without a fault-light description the field shows "否".
            viewBinding.carFaultInfo.setViewDescValue(driveInfo.faultLightDesc ?: "否")

            val photoInfo = bindInfo.dealsPhotoInfo

            viewBinding.carriageNumInfo.setViewDescValue(photoInfo.carFrameNumber?:"")
            mTakeCarAdapter.replaceData(photoInfo.photoInfoList)

            viewBinding.tvBackValue.text = bindInfo.comments


            // Status 1, 2 and 3 select good, normal and bad; other values keep the earlier
            // selection.
            when (bindInfo.carCheck.cleanStatus) {
                1 -> {
                    selectCommentView(viewBinding.tvCommentGood)
                }
                2 -> {
                    selectCommentView(viewBinding.tvCommentNormal)
                }
                3 -> {
                    selectCommentView(viewBinding.tvCommentBad)
                }
            }
            mDamageAdapter.replaceData(bindInfo.carCheck.carDamageList)
        }

    }

    /**
     * Returns early for the current view so it is not deselected by the line that clears the
     * previous one.
     */
    private fun selectCommentView(view: AppCompatTextView) {
        if (view == selectedCommentView) {
            return
        }
        view.isSelected = true
        selectedCommentView?.isSelected = false
        selectedCommentView = view
    }

    fun setCarInfoCallback(carInfoCallBack:()->Unit){

    }

    fun setNextDownCallback(nextDown: (nextList: ArrayMap<String, Any>) -> Unit) {
        // Replaces any earlier callback; only one receiver is held.
        nextDownCallback = nextDown
    }

}
