/*
 * Shows a paged list of fuel stations filtered by a chosen fuel grade, offers navigation to a
 * station, and starts a two-photo capture for the station the user picks. initData asks the view
 * model for fuel grades. setOilNos turns them into chips, selects the first one and starts an auto
 * refresh, which fetches the station list. Every result comes back as a ViewState in
 * handleViewState. Tapping a station stores its ids and requests a recommended amount, which opens
 * the tips dialog; the dialog opens the camera. The returned photos are uploaded one after
 * another, and after two uploads the detail page opens with selectedOilNo, gasId, operatorId and
 * both photo results.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.OilStationsAdapter
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.dp2px
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.finishRefreshAndLoad
import com.fenviren.dj.dalvivo_check_control.common.extra.nearbyDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.toast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilNosBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilRecommendManager
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel.OilStationsViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.OilStationPhotoTipsDialog
import kotlinx.android.synthetic.main.activity_oil_stations.*
import kotlin.LazyThreadSafetyMode

class OilStationsActivity : BaseMVVMActivity<OilStationsViewModel>() {

    /**
     * Values read from the launching intent, with "" when absent; brandOperatorId is sent as the
     * operator filter for both the station query and the recommendation request.
     */
    private val brandOperatorId by extraProperty("operatorId", "")
    private val carId by extraProperty("carId", "")
    private val plateNumber by extraProperty("plateNumber", "")
    private val taskNo by extraProperty("taskNo", "")
    /**
     * Stays null until setOilNos marks the first grade; it is sent with every station query and
     * also goes into the detail string, where a null would appear as the text "null".
     */
    private var selectedOilNo: Int? = null
    private var gasId: String? = null
    private var gasName: String? = null
    private var operatorId: String? = null
    /**
     * Keyed by photo slot; openCamera always clears the pair index and index + 1, and the result
     * handler reads slots 1 and 2. The whole map is replaced by the one the camera returns.
     */
    private var photoMap = HashMap<Int, Any?>()
    private val photoDescriptions = arrayListOf<String>()
    /**
     * The dialog's confirm callback always opens the camera at slot 1, so the two shots fill slots
     * 1 and 2.
     */
    private val photoTipsDialog: OilStationPhotoTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        OilStationPhotoTipsDialog(this) { openCamera(1) }
    }
    private val navigationDialog: NavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(this) }
    private val stationsAdapter: OilStationsAdapter by lazy(LazyThreadSafetyMode.NONE) { OilStationsAdapter(this, null) }
    /**
     * Used only to delay opening the detail page; onDestroy removes its pending callbacks.
     */
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    /**
     * Holds every chip that has ever been selected; a chip click uses it to unselect all the
     * others.
     */
    private val selectedOilViews: MutableSet<TextView> = mutableSetOf()
    /**
     * Upload results in upload order; it is cleared before each new pair is uploaded, and
     * openDetail fires when it reaches two entries.
     */
    private val selectedPhotos: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_oil_stations

    override fun initData() {
        super.initData()
        // Pushed here and removed in onDestroy, so the stack holds this page only while it is
        // alive.
        ActivityStack.getInstance().push(this)
        observeFinishEvent()
        // Despite the name, this only requests fuel grades; stations are loaded once setOilNos
        // runs refreshStations.
        loadStations()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        setupTextViews()
        setupRecyclerView()
        bindAdapter()
        setupRefreshListener()
    }

    private fun setupTextViews() {
        tv_title.text = "加油站列表"
        tv_transfer.text = "加油记录"
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = stationsAdapter
    }

    override fun initListener() {
        super.initListener()
        tv_transfer.clickWithTrigger {
            trackEvent("加油记录", "加油站列表", "点击")
            openRecords()
        }
        setupAdapterListeners()
    }

    private fun setupAdapterListeners() {
        // Child clicks are handled as the navigation action, and plain item clicks select the
        // station.
        stationsAdapter.setOnItemChildClickListener { adapter, _, i ->
            handleNavigationClick(adapter, i)
        }
        stationsAdapter.setOnItemClickListener { adapter, _, i ->
            if (i >= adapter.data.size) return@setOnItemClickListener
            val info = adapter.data[i] as OilStationsBean.OilStationsInfo
            gasId = info.gasId
            operatorId = info.operatorId
            gasName = info.gasName
            // The station fields are saved before the async call because the OilRecommendMoney
            // branch later reads gasName and gasId.
            viewModel?.getOilMoneyRecommend(carId, brandOperatorId, info.gasId)
        }
    }

    private fun handleNavigationClick(adapter: BaseQuickAdapter<*, *>, i: Int) {
        if (i >= adapter.data.size) return
        val oilData = adapter.data[i] as OilStationsBean.OilStationsInfo
        // Missing coordinates fall back to 0.0.
        val targetLatLng = LatLng(oilData.gasAddressLatitude ?: 0.0, oilData.gasAddressLongitude ?: 0.0)
        // The current position comes from stored preferences, converted to Double.
        val currentLatLng = LatLng(AppPreferences2.latitude.toDouble(), AppPreferences2.longitude.toDouble())
        // 0 when the station is within the nearby distance of the current location, else 1
        val distanceType = if (AMapUtils.calculateLineDistance(targetLatLng, currentLatLng) <= nearbyDistance()) 0 else 1
        // The dialog is shown before its destination is set, and this order is kept.
        navigationDialog.show()
        navigationDialog.setDestination(targetLatLng, distanceType, oilData.gasName)
    }

    private fun openRecords() {
        startActivity(Intent(this, OilRecordsActivity::class.java).apply {
            putExtra("carId", carId)
            putExtra("plateNumber", plateNumber)
        })
    }

    private fun setupRefreshListener() {
        // The mode strings "refresh" and "more" go to the view model and come back as
        // OilStationsState.method for showStations.
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestStations("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag that showStations sets on the last page, so
                // load-more works again after a pull.
                refresh_layout.setNoMoreData(false)
                requestStations("refresh")
            }
        })
    }

    private fun bindAdapter() {
        stationsAdapter.bindToRecyclerView(recycler_view)
    }

    private fun observeFinishEvent() {
        // On the finish event, switch to the oil records page and close this one
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                // Only this key reacts; other string events on the same bus key are ignored.
                if (it?.key == "cartask_finishOilStationsPage") {
                    openRecords()
                    finish()
                }
            })
    }

    fun refreshStations() {
        // Both gestures are enabled before autoRefresh, which fires onRefresh and therefore
        // requestStations("refresh").
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed camera result leaves photoMap and the upload state unchanged.
        if (resultCode != Activity.RESULT_OK) return
        handleActivityResult(requestCode, data)
    }

    private fun handleActivityResult(requestCode: Int, data: Intent?) {
        when (requestCode) {
            // 18 is the request code passed by openCamera.
            18 -> handlePhotoResult(data)
        }
    }

    private fun handlePhotoResult(data: Intent?) {
        val photoInfo = data?.getBundleExtra("photoInfo") ?: return
        val serializableMap = photoInfo.getSerializable("photoMap") as SerializableMap? ?: return
        val map = serializableMap.map ?: return
        // A returned map that equals the current one is ignored, so the same photos are not
        // uploaded twice.
        if (photoMap != map) {
            photoMap = map
            // Counts only non-null slots. For example, {1: path, 2: null} gives 1, which shows the
            // toast and stops, but photoMap has already been replaced by that map.
            val photoCount = photoMap.values.count { it != null }
            if (photoCount < 2) {
                toast("请拍摄2张照片")
                return
            }
            selectedPhotos.clear()
            // Only slot 1 is uploaded here; the slot 2 upload is chained from the
            // UploadPhotosState branch.
            uploadPhoto(photoMap[1] as String)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending detail launch so it cannot start after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        photoTipsDialog.dismissSafely()
        navigationDialog.dismissSafely()
        // Clears the recommendations added in the OilRecommendMoney branch.
        OilRecommendManager.clear()
        ActivityStack.getInstance().remove(this)
    }

    private fun requestStations(refresh: String) {
        viewModel?.getOilStations(refresh, selectedOilNo, taskNo, brandOperatorId)
    }

    private fun uploadPhoto(photo: String) {
        viewModel?.uploadPhotos(photo)
    }

    override fun getViewModelClass(): Class<OilStationsViewModel> = OilStationsViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getViewState()?.observe(this, Observer {
            it?.let { handleViewState(it) }
        })
    }

    private fun handleViewState(it: ViewState) {
        when (it) {
            is LoadingState -> showLoading(getString(it.resId))
            is NoError -> hideLoading()
            is ErrorState -> {
                toast(it.errorMsg)
                // Error code -1 stops the refresh and load-more animations and marks load-more as
                // failed (success false, noMoreData false), so paging can be retried.
                if (it.errorCode == -1) {
                    refresh_layout.finishRefreshAndLoad()
                    refresh_layout.finishLoadMore(0, false, false)
                }
            }
            is OilStationsViewModel.OilStationsState -> showStations(it.method, it.oilStationsBean)
            is OilStationsViewModel.OilNosState -> setOilNos(it.oilNoList)
            is OilStationsViewModel.UploadPhotosState -> {
                // Each upload response adds only the first entry of its list; an empty or null
                // list ends the chain.
                it.photoList?.takeIf { it.isNotEmpty() }?.let {
                    selectedPhotos.add(it[0])
                    // Trace: the first response brings the size to 1, so slot 2 is uploaded; the
                    // second response brings it to 2, so openDetail runs.
                    if (selectedPhotos.size >= 2) openDetail(selectedPhotos) else uploadPhoto(photoMap[2] as String)
                }
            }
            is OilStationsViewModel.OilRecommendMoney -> {
                // The recommendation is stored before the dialog shows the price for the current
                // car, station and selected grade.
                OilRecommendManager.getInstance()?.addRecommend(it.result)
                photoTipsDialog.show()
                photoTipsDialog.setStationName(gasName ?: "")
                photoTipsDialog.showOilPrice(carId, gasId ?: "", selectedOilNo?.toString() ?: "")
            }
        }
    }

    private fun openCamera(index: Int) {
        trackEvent("加油站列表", "加油站详情-拍摄照片", "点击")
        val map = SerializableMap()
        map.map = photoMap
        // Both slots of the pair are set to null before the camera starts, so a new capture starts
        // from empty slots.
        photoMap[index] = null
        photoMap[index + 1] = null
        // Rebuilt on every launch so the camera always gets exactly two descriptions, one for each
        // slot.
        photoDescriptions.clear()
        photoDescriptions.add(getString(R.string.cartask_oil_photo_desc_1))
        photoDescriptions.add(getString(R.string.cartask_oil_photo_desc_2))
        val bundle = Bundle()
        bundle.putSerializable("photoMap", map)
        bundle.putStringArrayList("photoDesc", photoDescriptions)
        // Tells the camera which slot the capture starts at; the page always passes 1.
        bundle.putInt("photoIndex", index)
        bundle.putString("photoSource", "oilStation")
        startActivityForResult(Intent(this, CameraActivity::class.java).apply {
            putExtra("photoInfo", bundle)
        }, 18)
    }

    private fun loadStations() {
        viewModel?.getOilNos()
    }

    private fun addOilNoItem(item: OilNosBean) {
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Adds a 20dp right margin between chips.
        params.setMargins(0, 0, dp2px(20), 0)
        val view = View.inflate(this, R.layout.view_oil_no_item, null)
        view.layoutParams = params
        ll_oil_no.addView(view)
        val tvOilNo = view.findViewById<TextView>(R.id.tv_oil_no)
        tvOilNo.text = item.oilNoName
        // The tag holds the grade number that the click handler reads back as an Int.
        tvOilNo.tag = item.oilNo
        tvOilNo.isSelected = item.isSelected
        if (item.isSelected) {
            selectedOilViews.add(tvOilNo)
        }
        tvOilNo.setOnClickListener {
            // Clicking the chip that is already selected does nothing, so a grade can never be
            // cleared.
            if (it.isSelected) return@setOnClickListener
            for (textView in selectedOilViews) {
                if (textView != it) {
                    textView.isSelected = false
                }
            }
            // The chip was unselected, so this always selects it; selectedOilNo is then updated
            // and page one is reloaded for the new grade.
            it.isSelected = !it.isSelected
            val clicked = it as TextView
            selectedOilViews.add(clicked)
            if (clicked.isSelected) {
                selectedOilNo = clicked.tag as Int
            }
            requestStations("refresh")
        }
    }

    private fun setOilNos(newList: List<OilNosBean>?) {
        var isFirst = true
        newList?.forEach { item ->
            if (isFirst) {
                item.isSelected = true
                selectedOilNo = item.oilNo
            }
            addOilNoItem(item)
            isFirst = false
        }
        // Runs even for an empty or null list, which loads stations with selectedOilNo still null.
        refreshStations()
    }

    private fun openDetail(photo: List<String>) {
        photoTipsDialog.dismissSafely()
        showLoading(getString(R.string.dialog_loading))
        // The loading dialog stays up for 800 ms before the detail page opens.
        handler.postDelayed({
            hideLoading()
            if (photo.isNotEmpty() && photo.size >= 2) {
                // Comma-separated fields with the two photo results joined by "~", for example
                // "C,N,G,O,p1~p2" for car C, grade N, station G, operator O.
                val oilStationInfo = "$carId,$selectedOilNo,$gasId,$operatorId,${photo[0]}~${photo[1]}"
                startActivity(Intent(this, OilStationDetailActivity::class.java).apply {
                    putExtra("oilStationInfo", oilStationInfo)
                })
            }
        }, 800)
    }

    private fun showStations(refresh: String, list: OilStationsBean?) {
        // A null list on refresh empties the adapter; a null list on "more" goes to the else
        // branch, where nothing is appended.
        if (list?.list == null && refresh == "refresh") {
            refresh_layout.finishRefreshAndLoad()
            stationsAdapter.replaceData(ArrayList())
            return
        }
        if ("refresh" == refresh) {
            refresh_layout.finishRefresh()
            // list cannot be null here because a refresh with a null list returned earlier.
            stationsAdapter.replaceData(list?.list!!)
        } else {
            refresh_layout.finishLoadMore()
            list?.list?.let { stationsAdapter.addData(it) }
        }
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        // On the last page, load-more finishes with noMoreData set, which blocks further paging
        // until onRefresh clears it.
        if (list?.lastPage == true) {
            refresh_layout.finishLoadMore(0, true, true)
        }
    }
}
