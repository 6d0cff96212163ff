/*
 * Fills the oil station detail screen and collects the user's choices into one shared OilPayBean,
 * which is passed to the pay screen. showStation opens the photo tips dialog, lists the station's
 * oil numbers with the first one preselected, and shows that oil's guns in a second five-column
 * grid. Picking an oil resets the gun choice, and the pay button stays blocked until a gun is
 * chosen. The pay button compares the straight-line distance to the station with
 * personToGasDistance. When the user is farther away, a pay tips dialog is shown first. loadPhotos
 * uploads files and hands back local and remote paths.
 */
package com.dalvivo.work.ui.oil.stationdetail.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.bean.SerializableMap
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.util.setOnItemClick
import com.dalvivo.work.R
import com.dalvivo.work.adapter.OilGunNoAdapter
import com.dalvivo.work.adapter.OilNoAdapter
import com.dalvivo.work.databinding.ActivityOilStationDetailBinding
import com.dalvivo.work.ui.camera.view.CameraActivity
import com.dalvivo.work.ui.oil.bean.OilPayBean
import com.dalvivo.work.ui.oil.bean.OilPriceInfoBean
import com.dalvivo.work.ui.oil.bean.OilStationDetailBean
import com.dalvivo.work.ui.oil.pay.view.OilPayActivity
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.widget.dialog.OilPayTipsDialog
import com.dalvivo.work.widget.dialog.OilStationPhotoTipsDialog

/**
 * 加油站详情View代理
 */
class StationDetailViewDelegate : TitleBarDelegate<ActivityOilStationDetailBinding>() {

    /**
     * 油号适配器
     */
    private val oilNoAdapter by lazy(LazyThreadSafetyMode.NONE) { OilNoAdapter(null) }

    /**
     * 枪号适配器
     */
    private val oilGunNoAdapter by lazy(LazyThreadSafetyMode.NONE) { OilGunNoAdapter(null) }

    /**
     * 加油站名称
     */
    private var gasName: String? = null

    /**
     * 加油站坐标
     */
    private var location: LatLng? = null

    /**
     * 距离
     */
    private var maxDistance: Double? = null

    /**
     * Photo slots keyed by photo index; the camera screen receives this map with slots 1 and 2
     * present and set to null.
     */
    private val photoPaths = LinkedHashMap<Int, String?>();

    private val photoDescs = LinkedHashMap<Int, String?>()

    /**
     * 拍照弹窗
     */
    private val photoTipsDialog: OilStationPhotoTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        OilStationPhotoTipsDialog(context) {
            if (it) openCamera()
            else (rootView.context as OilStationDetailActivity).finish()
        }
    }

    private fun openCamera() {
        val photoMap = SerializableMap();
        val photoDescMap = SerializableMap();
        // The cast does not copy, so photoMap.map is photoPaths itself and still sees the null
        // slots added on the next lines.
        photoMap.map = photoPaths as Map<Int?, String?>;
        photoPaths[1] = null;
        photoPaths[2] = null;
        photoDescs[1] = getString(R.string.work_oil_photo_desc_1)
        photoDescs[2] = getString(R.string.work_oil_photo_desc_2)
        photoDescMap.map = photoDescs as Map<Int?, String?>;

        // photoIndex 1 makes the camera start at the first of the two slots described in
        // photoMap_Desc.
        val bundle = Bundle().let {
            it.putSerializable("photoMap", photoMap)
            it.putSerializable("photoMap_Desc", photoDescMap)
            it.putInt("photoIndex", 1)
            it.putString("photoSource", "cleanBefore")
            it
        }

        (rootView.context as OilStationDetailActivity).startActivityForResult(Intent(context, CameraActivity::class.java).let {
            // The photo bundle is nested under "photoInfo", and the result comes back to the
            // activity with request code 103.
            it.putExtra("photoInfo", bundle)
            it
        }, 103)
    }

    /**
     * Shared by the pay tips dialog: continuing opens the pay screen anyway, and declining closes
     * the whole detail activity.
     */
    private val payTipsCallback = { isContinue: Boolean ->
        if (isContinue) openPayActivity()
        else (rootView.context as OilStationDetailActivity).finish()
    }

    /**
     * 支付提示弹窗
     */
    private val payTipsDialog: OilPayTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        OilPayTipsDialog(context, payTipsCallback)
    }

    /**
     * Accumulated by setTaskInfo, setPhotoUrls, showStation and both grid clicks, then sent as-is
     * to OilPayActivity.
     */
    private val payBean = OilPayBean()

    private fun openPayActivity() {
        val activity = (rootView.context as OilStationDetailActivity)
        val intent = Intent(activity, OilPayActivity::class.java)
        val bundle = Bundle()
        // OilPayActivity reads the collected order details from the extras under "oilPayInfo".
        bundle.putValue("oilPayInfo", payBean)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    private fun setupRecyclerViews() {
        viewBinding.recyclerViewOilNo.run {
            // Five items per row, the same for both grids.
            layoutManager = GridLayoutManager(this@StationDetailViewDelegate.rootView.context as Activity, 5)
            adapter = oilNoAdapter
        }

        viewBinding.recyclerViewGunNo.run {
            layoutManager = GridLayoutManager(this@StationDetailViewDelegate.rootView.context as Activity, 5)
            adapter = oilGunNoAdapter
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        // Single-choice oil selection. Clicking the already selected oil does nothing, and any
        // other click moves the selection and starts gun choice over.
        oilNoAdapter.setOnItemClick { adapter, view, position ->
            if (view.isSelected) return@setOnItemClick
            val oilNoList = adapter.data as MutableList<OilPriceInfoBean>
            oilNoList.forEach {
                it.selected = false
            }
            val oilNoInfoBean = oilNoList[position]
            // The early return guarantees view.isSelected is false here, so this always sets the
            // oil to selected.
            oilNoInfoBean.selected = !view.isSelected
            adapter.notifyDataSetChanged()

            // Clears stale gun marks on the new oil's list, which keeps the grid consistent with
            // gunNo being reset to null below.
            oilNoInfoBean.gunNos?.forEach { it.selected = false }
            oilGunNoAdapter.replaceData(oilNoInfoBean.gunNos ?: arrayListOf())
            payBean.priceGun = oilNoInfoBean.priceGun
            payBean.priceUnit = oilNoInfoBean.priceUnit
            payBean.oilNo = oilNoInfoBean.oilNo
            payBean.oilNoName = oilNoInfoBean.oilName
            payBean.gunNo = null
            payBean.gunNoName = null
        }

        // Toggle behaviour. All guns are cleared first, so tapping the selected gun leaves none
        // selected (!true = false) and clears gunNo, which blocks payment again.
        oilGunNoAdapter.setOnItemClick { adapter, view, position ->
            val gunNoList = adapter.data as MutableList<OilPriceInfoBean.GunNosInfo>
            gunNoList.forEach {
                it.selected = false
            }
            val gunNoInfoBean = gunNoList[position]
            gunNoInfoBean.selected = !view.isSelected
            adapter.notifyDataSetChanged()

            if (gunNoInfoBean.selected) {
                payBean.gunNo = gunNoInfoBean.id
                payBean.gunNoName = gunNoInfoBean.name
            } else {
                payBean.gunNo = null
                payBean.gunNoName = null
            }
        }

        viewBinding.btnPay.setOnClickWithTrigger {
            // A missing gun also means a missing oil choice was never completed, so this is the
            // only selection check before paying.
            if (payBean.gunNo == null) {
                context.toast("请选择枪号")
                return@setOnClickWithTrigger
            }

            // Straight-line distance in metres between the station and the user position stored in
            // AppPreferences. For example, with maxDistance 500 a distance of 620 shows the tips
            // dialog instead of paying directly.
            val distance = AMapUtils.calculateLineDistance(
                location,
                LatLng(AppPreferences.instance.lat.toDouble(), AppPreferences.instance.lng.toDouble())
            )

            // 超出距离时先弹出提示
            if (maxDistance != null && distance > maxDistance!!) {
                // Shown before setStationName, since the dialog is created lazily on this first
                // access.
                payTipsDialog.show()
                payTipsDialog.setStationName(gasName ?: "")
                return@setOnClickWithTrigger
            }

            openPayActivity()
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        viewBinding.titleBar.run {
            bindTitleBinding(this)
            setTitle(R.string.work_oil_station_detail)
            // The listener returns false for the back click.
            setBackClickListener(rootView.context as AppCompatActivity) { false }
        }

        setupRecyclerViews()

        // Click handlers are attached here, after the grids got their adapters.
        onViewInit()
    }

    /**
     * Dismisses both dialogs. Because they are lazy, a dialog that was never shown is created at
     * this point.
     */
    override fun release() {
        photoTipsDialog.dismissSafely()
        payTipsDialog.dismissSafely()
    }

    fun setTaskInfo(taskId: String?, carId: String?) {
        payBean.taskNo = taskId
        payBean.carId = carId
    }

    fun setPhotoUrls(photoUrls: List<String>?) {
        payBean.photoUrl = photoUrls
    }

    fun showStation(stationBean: OilStationDetailBean?) {
        // A null bean leaves the screen and payBean untouched.
        stationBean ?: return

        // The photo prompt appears every time a station is shown, before any oil choice.
        photoTipsDialog.show()
        photoTipsDialog.setStationName(stationBean.gasName)
        gasName = stationBean.gasName
        location = LatLng(stationBean.gasAddressLatitude, stationBean.gasAddressLongitude)
        maxDistance = stationBean.personToGasDistance

        viewBinding.tvOilStationName.text = stationBean.gasName
        viewBinding.tvAddress.text = stationBean.gasAddress
        stationBean.oilPriceList?.let { oilPriceList ->
            if (oilPriceList.isEmpty()) return
            // The first oil becomes the default choice, but gunNo stays null until a gun is
            // tapped.
            val defaultInfo = oilPriceList[0]
            defaultInfo.selected = true
            oilNoAdapter.replaceData(oilPriceList)
            oilGunNoAdapter.replaceData(defaultInfo.gunNos ?: arrayListOf())

            payBean.oilNo = defaultInfo.oilNo
            payBean.oilNoName = defaultInfo.oilName
            payBean.priceGun = defaultInfo.priceGun
            payBean.priceUnit = defaultInfo.priceUnit
            payBean.operatorId = stationBean.operatorId
            payBean.gasId = stationBean.gasId
            payBean.gasName = stationBean.gasName
        }
    }

    /**
     * Calls back with (local paths, remote paths) only on Result.Success where both lists are
     * non-empty; other results are ignored.
     */
    internal class PhotoResultObserver<T>(private val callback: (List<String>, List<String>) -> Unit) : Observer<Result> {
        override fun onChanged(t: Result?) {
            if (t is Result.Success) {
                val remotePathList: List<String>? = t.extraPaths
                val localPathList: List<String> = t.localPathList

                if (localPathList.isNullOrEmpty() || remotePathList.isNullOrEmpty())
                    return

                remotePathList.let { callback.invoke(localPathList, it)  }
            }
        }
    }

    /**
     * A list is uploaded as-is, a single String is wrapped into a one-item list, and any other
     * value sends an empty map. Results are observed for the activity's lifecycle.
     */
    fun loadPhotos(paths: Any?, photoCallBack: (List<String>, List<String>)->Unit) {
        val pathsMap = ArrayMap<String, Any>()
        if (paths is MutableList<*>) {
            pathsMap["files"] = paths
        } else if (paths is String) {
            pathsMap["files"] = mutableListOf(paths)
        }

        CommonFragmentHolder(rootView.context as Activity).request(
            1,
            pathsMap
        )?.observe(rootView.context as OilStationDetailActivity, PhotoResultObserver<Any>(photoCallBack))
    }
}
