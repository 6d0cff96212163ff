/*
 * A ViewModel for the report screens: it builds the tab pager (materials, vehicle damage and an
 * optional charge tab) and wraps each report, lookup and upload request to the car-map API
 * service. Every result flows through one shared MutableLiveData of ViewState, which observers
 * read through getStateLiveData and must tell apart by subclass. Network methods share one
 * pattern: they set a LoadingState, call the service, map a successCode response to a dedicated
 * state class and anything else to ErrorState, then reset to NoError. The positional vararg
 * methods depend on callers passing values in the exact order their map or part builders index
 * them.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MoreFragmentAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.TabItemInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.addFormFile
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.ChargePhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.FeeRepeatBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.MaterialInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportCarBrokenFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportChargeFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportMaterialFragment
import okhttp3.MultipartBody

/**
 *@desc:举报管理 VM
 **/
class ReportViewModel : BaseViewModel() {
    /**
     * Shared by every operation in this class, so a newer state replaces an older one, and an
     * inactive observer only gets the latest. It is written through value, so it must be set on
     * the main thread.
     */
    private val state = MutableLiveData<ViewState>()
    fun getStateLiveData(): LiveData<ViewState> = state

    /**
     * Builds the tab list, attaches a MoreFragmentAdapter on the activity's
     * supportFragmentManager, then swaps in the adapter's custom tab views.
     */
    fun setupTabs(
        activity: ReportActivity,
        tabLayout: TabLayout,
        viewPager: ViewPager,
        chargeStatus: String?
    ) {
        // Insertion order is tab order: material at 0, car broken at 1, charge at 2 when present.
        val tabInfoList = ArrayList<TabItemInfo>()
        // A fragment instance is created only to read its class; the adapter receives the class
        // together with the title and background resources.
        tabInfoList.add(
            TabItemInfo(
                ReportMaterialFragment()::class.java, R.string.report_material,
                R.drawable.sel_report_material_bg
            )
        )
        tabInfoList.add(
            TabItemInfo(
                ReportCarBrokenFragment()::class.java, R.string.report_car_broken,
                R.drawable.sel_report_car_broken_bg
            )
        )
        // The charge tab is added only for a null or empty chargeStatus. For example, "1" yields
        // two tabs and null yields three.
        if (chargeStatus.isNullOrEmpty()) {
            tabInfoList.add(
                TabItemInfo(
                    ReportChargeFragment()::class.java, R.string.report_charge,
                    R.drawable.sel_report_charge_bg
                )
            )
        }

        val mPagerAdapter =
            MoreFragmentAdapter(activity, activity.supportFragmentManager, tabInfoList)
        // A limit of 2 keeps two pages on each side alive, so all three tabs stay created while
        // the user swipes.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = mPagerAdapter
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // assigned afterwards, as the loop below does.
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount) {
            val tabAt = tabLayout.getTabAt(i)
            tabAt?.customView = mPagerAdapter.createTabView(i)
        }
        // Always opens on the first (material) tab.
        viewPager.setCurrentItem(0, true)
    }

    //公共参数State
    data class ReportCommonParamsState(val params: Array<String>) : ViewState()

    /**
     * Makes no request; it only relays the array to observers as a ReportCommonParamsState.
     */
    fun setCommonParams(params: Array<String>) {
        state.value = ReportCommonParamsState(params)
    }

    // 1. 获取物料列表
    data class MaterialInfoState(val materialList: List<MaterialInfoBean>) : ViewState()

    /*
     carId 车辆编号
     */
    fun getMaterialList(carId: String?) {
        /**
         * The first block shows the loading text and calls getMaterielLossList with carId. The
         * second maps the response, the third maps a thrown exception, and the last resets the
         * state.
         */
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_materials_list)
                getCarMapApiService().getMaterielLossList(carId)
            },
            {
                // A response that arrives but lacks successCode becomes an ErrorState carrying the
                // server's message and code, separate from thrown failures below.
                if (it.code == ApiErrorCode.successCode) {
                    val bean = it.result
                    state.value = MaterialInfoState(bean)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                // Thrown failures are turned into an error bean by ExceptionHandler, then wrapped
                // in ErrorState.
                val bean = ExceptionHandler.handleException(it)
                state.value = ErrorState(bean)
            },
            {
                // Resetting to NoError lets observers leave the loading or error display once the
                // request ends.
                state.value = NoError
            },
            true
        )
    }

    //2. 举报管理-物料情况--举报
    data class ReportMaterialState(val result: Any?) : ViewState()

    /*
     materielLoss 物料损坏
     */
    fun reportMaterial(carId: String?, materielLoss: String) {
        /**
         * The form map is built before launching; a null carId is stored as a null value, not left
         * out.
         */
        val map: ArrayMap<String, String?> = buildMaterialMap(carId, materielLoss)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_materials_report)
                getCarMapApiService().reportCar(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val bean = it.result
                    state.value = ReportMaterialState(bean)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                val bean = ExceptionHandler.handleException(it)
                state.value = ErrorState(bean)
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /**
     * Sends two keys, carId and materielLoss, to reportCar.
     */
    private fun buildMaterialMap(
        carId: String?,
        materielLoss: String?
    ): ArrayMap<String, String?> {
        return ArrayMap<String, String?>().apply {
            put("carId", carId)
            put("materielLoss", materielLoss)
        }
    }

    //3. 车辆损坏 上传图片
    fun showAlbumPhoto(path: String) {
        // Makes no request; it only relays the chosen album path to observers.
        state.value = AlbumPhotoState(path)
    }

    data class AlbumPhotoState(val path: String) : ViewState()

    data class PhotoInfoMapState(val hashMap: HashMap<Int, Any?>, val photoSource: String?) :
        ViewState()

    /**
     * Relays the slot-to-photo map and its source unchanged for the view to render.
     */
    fun setPhotoInfo(hashMap: HashMap<Int, Any?>, photoSource: String?) {
        state.value = PhotoInfoMapState(hashMap, photoSource)
    }

    data class UploadPhotosState(val photoList: List<String>?) : ViewState()

    /**
     * When buildPhotoParts returns null (no non-null entries), nothing is sent and the state does
     * not change.
     */
    fun uploadPhotos(photoPath: HashMap<Int, Any?>) {
        val parts = buildPhotoParts(photoPath)
        if (parts != null) {
            launchOnUITryCatch(
                {
                    state.value = LoadingState(R.string.dialog_loading_upload)
                    getCarMapApiService().uploadOptionPhotos(parts)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        val bean = it.result
                        state.value = UploadPhotosState(bean)
                    } else {
                        state.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    val bean = ExceptionHandler.handleException(it)
                    state.value = ErrorState(bean)
                },
                {
                    state.value = NoError
                },
                true
            )
        }
    }

    /**
     * Each non-null value must be a path String, because the cast fails otherwise. Each one is
     * added as a file under the same field "photos". For example, {0:"a.jpg", 1:null, 2:"b.jpg"}
     * gives count 2 and two "photos" parts. HashMap iteration sets the part order, not the Int
     * keys.
     */
    private fun buildPhotoParts(hashMap: HashMap<Int, Any?>): MutableList<MultipartBody.Part>? {
        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        var count = 0

        for (info in hashMap.entries) {
            if (info.value != null) {
                count += 1
                val path = info.value as String
                builder.addFormFile("photos", path)
            }
        }
        // A null return is the caller's signal to skip the upload.
        if (count == 0) return null
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    // 4.举报管理 3. 领取费用录入信息
    fun getFeeRepeat(carId: String?) {
        // Unlike the other requests, this sets no LoadingState and its last block is empty. The
        // FeeRepeatState or ErrorState therefore stays as the latest value rather than being
        // followed by NoError.
        launchOnUITryCatch(
            {
                getCarMapApiService().getReportFeeCondition(carId)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val bean = it.result
                    state.value = FeeRepeatState(bean)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                val bean = ExceptionHandler.handleException(it)
                state.value = ErrorState(bean)
            },
            {
            },
            true
        )
    }

    data class FeeRepeatState(val feeRepeatBean: FeeRepeatBean?) : ViewState()

    // 5. 加油费补录 1. 保存-加油费
    data class ReportOilChargeState(val result: Any?) : ViewState()

    /**
     * The values are positional and need at least 12 entries in the order buildOilChargeMap reads
     * them. Fewer throws an index error before any request starts.
     */
    fun reportOilCharge(vararg arg: String?) {
        val map = buildOilChargeMap(*arg)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_report)
                getCarMapApiService().reportOilFee(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val bean = it.result
                    state.value = ReportOilChargeState(bean)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                val bean = ExceptionHandler.handleException(it)
                state.value = ErrorState(bean)
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /**
     * Position to key: 0 workNo, 1 carId, 2 feeAmount, 3 oilAmount, 4 oilNo, 5 oilStationOperator,
     * 6 memo, 7 to 10 the first to fourth files, 11 lastCardCode. Null values are kept as null
     * entries.
     */
    private fun buildOilChargeMap(vararg params: String?): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("workNo", params[0])
            put("carId", params[1])
            put("feeAmount", params[2])
            put("oilAmount", params[3])
            put("oilNo", params[4])
            put("oilStationOperator", params[5])
            put("memo", params[6])
            put("firstFile", params[7])
            put("secondFile", params[8])
            put("threeFile", params[9])
            put("threeFile", params[9])
            put("fourthFile", params[10])
            put("lastCardCode", params[11])
        }
    }

    //6. 停车费补录 1. 保存-停车费
    data class ReportParkingChargeState(val result: Any?) : ViewState()

    /*
    reportPlace 停车地址
    feeType 费用类型
     */
    fun reportParkingCharge(vararg arg: String?) {
        /**
         * Positional like the oil report, but it needs at least 9 values in
         * buildParkingChargeMap's order.
         */
        val map = buildParkingChargeMap(*arg)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_report)
                getCarMapApiService().reportParkingFee(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val bean = it.result
                    state.value = ReportParkingChargeState(bean)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                val bean = ExceptionHandler.handleException(it)
                state.value = ErrorState(bean)
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /**
     * Position to key: 0 workNo, 1 carId, 2 feeAmount, 3 reportPlace, 4 feeType, 5 memo, 6 to 8
     * the first to third files.
     */
    private fun buildParkingChargeMap(vararg params: String?): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("workNo", params[0])
            put("carId", params[1])
            put("feeAmount", params[2])
            put("reportPlace", params[3])
            put("feeType", params[4])
            put("memo", params[5])
            put("firstFile", params[6])
            put("secondFile", params[7])
            put("threeFile", params[8])
        }
    }


    //录入照片上传
    data class UploadChargePhotoState(val chargePhotoBean: ChargePhotoBean) : ViewState()

    /**
     * Expects carId followed by four image paths. The result is a ChargePhotoBean delivered as
     * UploadChargePhotoState.
     */
    fun uploadPhoto(vararg arg: String) {
        val parts = buildPartList(*arg)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadParkingFeePhotos(parts)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val bean = it.result
                    state.value = UploadChargePhotoState(bean)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                val bean = ExceptionHandler.handleException(it)
                state.value = ErrorState(bean)
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /*
    费用补录 Parts 上传
    路径为 "null" 或以 "http" 开头的图片不加入 Parts
     */
    private fun buildPartList(vararg params: String): MutableList<MultipartBody.Part> {
        // carId is always sent as a plain form field, and at least five values are needed because
        // indexes up to 4 are read.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("carId", params[0])
        // For example, ("C1", "/a.jpg", a value starting with http, "null", "/b.jpg") uploads only
        // firstFile and fourthFile.
        if (params[1] != "null" && !params[1].startsWith("http")) {
            builder.addFormFile("firstFile", params[1])
        }
        if (params[2] != "null" && !params[2].startsWith("http")) {
            builder.addFormFile("secondFile", params[2])
        }
        if (params[3] != "null" && !params[3].startsWith("http")) {
            builder.addFormFile("threeFile", params[3])
        }
        if (params[4] != "null" && !params[4].startsWith("http")) {
            builder.addFormFile("fourthFile", params[4])
        }
        // The part list holds carId plus zero to four file parts, depending on which paths passed
        // the checks.
        return builder.build().parts as MutableList<MultipartBody.Part>
    }
}
