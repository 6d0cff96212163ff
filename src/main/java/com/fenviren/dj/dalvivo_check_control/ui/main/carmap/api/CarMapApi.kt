/*
 * Declares the HTTP endpoints behind the car-map screens as a Retrofit service interface. Each
 * method maps one request to a Deferred that yields a BaseBean wrapping a typed payload. Callers
 * pass request data in one of four forms: a string-keyed map sent as the request body, single
 * @Query values, a @QueryMap, or a list of prebuilt multipart parts for photo uploads. The
 * interface holds no state. Retrofit builds the implementation, and the Deferred return type works
 * only if the Retrofit instance has a call adapter that can produce it. Some endpoints come in
 * pairs on one resource, such as GET and POST on delivery/check-car, or saveInventoryInfo and
 * getInventoryInfo keyed by the same taskNo.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api

import androidx.collection.ArrayMap

import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.model.QrCodeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.model.ChangeCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingCompanyBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingStationBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.CloseGroundLockBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model.CheckCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanAfterPhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanBeforePhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.model.CarLimitRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.BusinessTypeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarConditionBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.HandoverCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineFixBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarDevBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarMoreInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.CarNoteBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.ReturnCarRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilNosBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecommendBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecordsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.ChargePhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.FeeRepeatBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.MaterialInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescueFeeModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescueStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.model.TransferUserBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model.SpecialOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhotoConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.DisinfectionPhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.NearParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.SendCarArrivedBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.StartWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter.model.CarMeterBean

import kotlinx.coroutines.Deferred

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit turns each method into a request from its annotations, so every method needs exactly
 * one HTTP-method annotation. A new return payload type must be one the registered converter can
 * parse.
 */
interface CarMapApi {

    @POST("task/finishPicV2")
    fun finishTaskPhoto(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * Takes the same body form as finishTaskPhoto and differs from it only in path. Nothing in
     * this interface makes one call wait for the other.
     */
    @POST("task/beforeFinishPicV2")
    fun beforeFinishTask(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>


    @Headers("methodType: postFile")
    @Multipart
    @POST("task/uploadTaskCleanBeforePicV2")
    fun uploadCleanBeforePhoto(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<CleanBeforePhotoBean>>

    /**
     * Follows the same multipart rules as uploadCleanBeforePhoto, but its payload is parsed as
     * CleanAfterPhotoBean instead of CleanBeforePhotoBean.
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("task/uploadTaskCleanFinishPicV2")
    fun uploadCleanFinishPhoto(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<CleanAfterPhotoBean>>

    /**
     * 判断是否重复上报停车费
     */
    @GET("parkingFee/getReportFeeCondition")
    fun getReportFeeCondition(
        @Query("carId") carId: String?
    ): Deferred<BaseBean<FeeRepeatBean>>

    /**
     * 上传停车费照片
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("parkingFee/reportParkingFeePhotos")
    fun uploadParkingFeePhotos(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<ChargePhotoBean>>

    /**
     * 上传照片
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("options/uploadPhotos")
    fun uploadOptionPhotos(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<List<String>>>

    /**
     * 保存停车费数据
     */
    @POST("parkingFee/reportParkingFee")
    fun reportParkingFee(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * 计算加油预估
     */
    @POST("oilFee/calculateOilFee")
    fun calculateOilFee(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<OilRecommendBean>>

    /**
     * 获取当前加油记录
     */
    @POST("refuel/querySimpleRefuelOrderPageInfo")
    fun querySimpleRefuelOrderPage(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<OilRecordsBean>>

    /**
     * 支付加油
     */
    @POST("refuel/pay")
    fun payRefuel(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>


    /**
     * 上报油费
     */
    @POST("oilFee/reportOilFee")
    fun reportOilFee(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    @POST("/options/startOff")
    fun startOff(@Query("workNo") workNo: String): Deferred<BaseBean<Any>>


    /**
     * The body map is sent as is; which keys the server expects is not fixed by this signature.
     */
    @POST("delivery/deliveryChange")
    fun changeDelivery(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    @POST("car/report")
    fun reportCar(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * 上传活动照片
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("reserveDispathcher/uploadActivityDispatchePhoto")
    fun uploadActivityDispatchPhoto(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<Boolean>>

    /**
     * Uses the same host-root resolution as startOff because of the leading slash. It takes no
     * parameters, so every call asks for the same list.
     */
    @GET("/service/task/cancelReason")
    fun getCancelReasons(): Deferred<BaseBean<List<CleanCancelReserveBean>>>

    /**
     * 获取异常上报原因
     */
    @GET("/service/task/queryErrorReportReason")
    fun getErrorReportReasons(@Query("workNo") workNo: String): Deferred<BaseBean<List<CleanAbnormalReportBean>>>

    /**
     * 获取工单信息
     */
    @GET("car/getCarWorkInfoResponse")
    fun getCarWorkInfo(
        @Query("carId") carId: String?,
        @Query("parkingId") parkingId: String? = ""
    ): Deferred<BaseBean<TakingCarBean>>

    /**
     * 获取工单信息
     */
    @GET("car/getCarDestineResponse")
    fun getTakingCarInfo(
        @Query("carId") carId: String?, @Query("destined") destined: Boolean = true
    ): Deferred<BaseBean<TakingCarBean>>

    /**
     * Both values go into the query string. isB is sent under the key isBlue and rendered as true
     * or false. A null carId drops that key from the URL entirely.
     */
    @GET("work/startWork")
    fun startWork(
        @Query("carId") carId: String?,
        @Query("isBlue") isB: Boolean
    ): Deferred<BaseBean<StartWorkBean>>

    /**
     * 获取接车需要哪些信息
     */
    @GET("work/getTakeAndReturnCarConfig")
    fun getTakeAndReturnCarConfig(): Deferred<BaseBean<CarPhotoConfigBean>>

    /**
     * 接车需要的信息
     */
    @POST("work/uploadCarWorkPhotos")
    fun uploadCarWorkPhotos(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Boolean>>

    /**
     * Takes no arguments and returns a list of PopWorkBean.
     */
    @GET("work/getWorkCountdown")
    fun getWorkCountdown(): Deferred<BaseBean<List<PopWorkBean>>>

    /**
     * 获取车辆状态，是否在服务中
     */
    @GET("car/getCarWorkStatus")
    fun getCarWorkStatus(
        @Query("carId") carId: String?
    ): Deferred<BaseBean<Int?>>

    /**
     * carId is a non-null String, so the key is always present, unlike the nullable carId lookups
     * around it.
     */
    @GET("work/getSupportCarBusinessType")
    fun getSupportBusinessTypes(@Query("carId") carId: String): Deferred<BaseBean<List<BusinessTypeBean>>>

    @GET("car/getListCarCommond")
    fun getCarCommandList(
        @Query("carId") carId: String?
    ): Deferred<BaseBean<CarDevBean>>

    /**
     * Takes a non-null carId and returns a single CarMoreInfoBean.
     */
    @GET("car/getCarMoreInfo")
    fun getCarMoreInfo(
        @Query("carId") carId: String
    ): Deferred<BaseBean<CarMoreInfoBean>>

    /**
     * A null carId omits the parameter, as in getCarCommandList.
     */
    @GET("sweepCharge/queryChargeSwitchInfo")
    fun queryChargeSwitchInfo(
        @Query("carId") carId: String?
    ): Deferred<BaseBean<CarChargingSwitchStatusBean>>

    /**
     * Returns the same ReturnCarRecordBean type as queryReturnCarLog and queryCarControlLog, so
     * one record model serves all three logs.
     */
    @POST("car/queryCarStateLog")
    fun queryCarStateLog(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<ReturnCarRecordBean>>

    /**
     * Has the same body form and payload type as queryCarStateLog; only the path differs.
     */
    @POST("car/queryReturnCarLog")
    fun queryReturnCarLog(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<ReturnCarRecordBean>>

    @GET("car/queryCarControlLog")
    fun queryCarControlLog(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<ReturnCarRecordBean>>

    /**
     * The body is posted as JSON-style data, and the response payload is parsed as
     * CloseGroundLockBean.
     */
    @POST("sweepCharge/updateUnlockDownState")
    fun updateUnlockDownState(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<CloseGroundLockBean>>

    /**
     * A GET whose payload is a Boolean, keyed by a non-null workNo.
     */
    @GET("car/checkInsuranceOrderRepeat")
    fun checkInsuranceOrderRepeat(@Query("workNo") workNo: String): Deferred<BaseBean<Boolean>>

    /**
     * Like checkInsuranceOrderRepeat, this is a GET with a Boolean payload, but keyed by carId.
     */
    @GET("car/reportInsurance")
    fun reportInsurance(@Query("carId") carId: String): Deferred<BaseBean<Boolean>>

    /**
     * The payload is typed Any, so no specific model is declared for the result beyond the
     * BaseBean wrapper.
     */
    @POST("sweepCharge/startCharge")
    fun startCharge(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * Has the same signature as startCharge; the path alone selects stopping.
     */
    @POST("sweepCharge/stopCharge")
    fun stopCharge(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * A null workUserName drops the filter parameter from the URL.
     */
    @GET("assign/getWorkingWorkUser")
    fun getWorkingUsers(@Query("workUserName") workUserName: String?): Deferred<BaseBean<List<TransferUserBean>>>

    /**
     * Posts the assignment map; the payload is typed Any.
     */
    @POST("assign/assign")
    fun assignWorker(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    /**
     * Has the same signature as cancelSendFree; only the path distinguishes the two cancellations.
     */
    @POST("delivery/cancel-send")
    fun cancelSend(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * Takes the same body form as cancelSend.
     */
    @POST("delivery/cancel-send-free")
    fun cancelSendFree(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * The payload is a list of ChargingBrandBean, not ChargingCompanyBean.
     */
    @GET("sweepCharge/queryListChargingCompany")
    fun getChargingCompanyList(): Deferred<BaseBean<List<ChargingBrandBean>>>

    /**
     * Kotlin fills default arguments at the call site, so Retrofit receives the filled value and
     * Java callers must pass every argument. Calling with pageNum 2 and no pageSize sends
     * pageNum=2&pageSize=20. Passing null for pageSize removes it from the URL.
     */
    @GET("sweepCharge/getNearChargingStation")
    fun getChargingStationList(
        @Query("operatorId") operatorId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int? = 20
    ): Deferred<BaseBean<ChargingStationBean>>

    /**
     * Combines a map body with a taskNo query value, so taskNo travels in the URL and not in the
     * body.
     */
    @POST("inventory/saveInventoryInfo")
    fun saveInventoryInfo(
        @Body body: Map<String, @JvmSuppressWildcards Any?>, @Query("taskNo") taskNo: String
    ): Deferred<BaseBean<Any>>

    /**
     * Reads data by the same taskNo key that saveInventoryInfo writes under.
     */
    @GET("inventory/getInventoryInfo")
    fun getInventoryInfo(@Query("taskNo") taskNo: String): Deferred<BaseBean<CarCheckBean>>

    /**
     * Because of the leading slash, this path is resolved from the host root, not under the base
     * URL path.
     */
    @GET("/car/getFreeCarWorkRecordDetail")
    fun getFreeCarWorkRecordDetail(@Query("workNo") workNo: String): Deferred<BaseBean<CarDetailBean>>

    /**
     * The payload is a flat String-to-String map, as for getCarBodyTypes.
     */
    @GET("inventory/getMaterialMap")
    fun getMaterialMap(): Deferred<BaseBean<Map<String, String>>>

    /**
     * Returns the same map shape as getMaterialMap.
     */
    @GET("inventory/getCarBodyTypes")
    fun getCarBodyTypes(): Deferred<BaseBean<Map<String, String>>>

    /**
     * A null carId omits the parameter.
     */
    @GET("car/getListMaterielLoss")
    fun getMaterielLossList(
        @Query("carId") carId: String?
    ): Deferred<BaseBean<List<MaterialInfoBean>>>

    /**
     * 取消抢单   需要上传原因
     */
    @GET("work/canclegrab")
    fun cancelGrab(
        @Query("carId") carId: String?,
        @Query("reason") reason:String?
    ): Deferred<BaseBean<Any>>

    @GET("work/finishWork")
    fun finishWork(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * Paging and filter values go in the body map, not the query string.
     */
    @POST("refuel/queryGasStationPageInfo")
    fun queryGasStationPage(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<OilStationsBean>>

    /**
     * Both parameters are non-null, so gasId and operatorId are always sent.
     */
    @GET("refuel/getGasStationDetail")
    fun getGasStationDetail(@Query("gasId") gasId: String,@Query("operatorId") operatorId: String): Deferred<BaseBean<OilStationDetailBean>>

    @POST("sweepCharge/parseChargeQrCode")
    fun parseChargeQrCode(
        @Query("cooperationOperatorId") cooperationOperatorId: String,
        @Query("qrCodeContent") qrCodeContent: String
    ): Deferred<BaseBean<QrCodeBean>>


    @GET("work/changeCar")
    fun changeCar(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * 获取可换车列表
     */
    @GET("parking/getParkingAllowListChangeCar")
    fun getParkingAllowListChangeCar(
        @Query("carId") carId: String?,
        @Query("parkingId") parkingId: String
    ): Deferred<BaseBean<ChangeCarBean>>

    /**
     * Has the same parameter shape as getParkingAllowListChangeCar: carId is optional and
     * parkingId is required.
     */
    @GET("parking/getParkingBasicInfo")
    fun getParkingBasicInfo(
        @Query("carId") carId: String?,
        @Query("parkingId") parkingId: String
    ): Deferred<BaseBean<NearParkingBean>>

    /**
     * 获取地下停车场楼层信息
     */
    @GET("parking/getUndergroundParkingResponse")
    fun getUndergroundParking(
        @Query("parkingId") parkingId: String
    ): Deferred<BaseBean<ParkingFloorBean>>

    /**
     * Follows the same multipart rules as the other uploads. Each part must be named by the
     * caller, and the list must not be empty.
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("checkTask/takePhoto")
    fun uploadCheckTaskPhoto(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<Any>>

    /**
     * The leading slash sends this request to the host root path, not under the base URL path.
     */
    @POST("/app/workerErrorReportRest/save")
    fun saveWorkerErrorReport(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * Takes no arguments and returns the same SpecialOrderBean list type as
     * getSpecialOrderCreateReasons.
     */
    @GET("special/task/get-check-users")
    fun getSpecialOrderCheckUsers(): Deferred<BaseBean<List<SpecialOrderBean>>>

    /**
     * carId is non-null, so it is always sent.
     */
    @GET("special/task/get-create-reasons")
    fun getSpecialOrderCreateReasons(@Query("carId") carId: String): Deferred<BaseBean<List<SpecialOrderBean>>>

    /**
     * The payload is typed Any.
     */
    @POST("special/task/create")
    fun createSpecialTask(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * Posts a map body with the same shape as the other map-based requests.
     */
    @POST("checkTask/sendMsg")
    fun sendCheckTaskMsg(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * A null carId drops the parameter from the URL.
     */
    @GET("checkTask/getCheckTask")
    fun getCheckTask(@Query("carId") carId: String?): Deferred<BaseBean<CheckCarBean>>

    /**
     * The payload is a Boolean, unlike the Any payload of finishTaskPhoto.
     */
    @POST("task/finishSpecialTask")
    fun finishSpecialTask(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Boolean>>

    /**
     * 获取所有交车必拍照片项
     */
    @GET("delivery/car-image-options")
    fun getCarImageOptions(): Deferred<BaseBean<List<CarConditionBean>>>

    /**
     * 交车巡检查询
     */
    @GET("delivery/check-car")
    fun getHandoverCarCheck(
        @Query("workNo") workNo: String
    ): Deferred<BaseBean<HandoverCarBean>>

    /**
     * 交车巡检
     */
    @POST("delivery/check-car")
    fun submitHandoverCarCheck(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<Any>>

    /**
     * 完成交车
     */
    @POST("delivery/complete")
    fun completeDelivery(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    /**
     * 送车到达
     */
    @POST("delivery/arrived")
    fun reportSendCarArrived(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<SendCarArrivedBean>>


    /**
     * 获取救援状态
     */
    @GET("rescue/getTaskMsgList")
    fun getRescueTaskMsgs(@Query("taskNo") taskNo: String): Deferred<BaseBean<RescueStatusBean>>

    /**
     * 开始救援
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("rescue/begin")
    fun beginRescue(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<Any>>

    /**
     * 切换救援类型
     */
    @GET("rescue/toggleRescueType")
    fun toggleRescueType(@Query("taskNo") taskNo: String?): Deferred<BaseBean<String>>

    /**
     * 联系车主
     */
    @POST("rescue/contactUser")
    fun contactRescueUser(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    /**
     * 选择救援类型
     */
    @GET("rescue/selectRescueType")
    fun selectRescueType(
        @Query("taskNo") taskNo: String?,
        @Query("rescueType") rescueType: String
    ): Deferred<BaseBean<Any>>

    /**
     * 获取需要上传消毒照片项
     */
    @GET("task/getSterilizeTaskPhotoInfo")
    fun getDisinfectionPhotoInfo(@Query("taskNo") taskNo: String): Deferred<BaseBean<DisinfectionPhotoBean>>

    /**
     * 上传消毒照片
     */
    @Headers("methodType: postFile")
    @Multipart
    @POST("task/uploadSterilizeTaskPhoto")
    fun uploadDisinfectionPhoto(
        @Part parts: List<@JvmSuppressWildcards MultipartBody.Part>
    ): Deferred<BaseBean<Any>>

    /**
     * 检测车况标签列表
     */
    @GET("carLabel/getCarTagList")
    fun getCarTagList(): Deferred<BaseBean<List<PickModel>>>

    /**
     * 查询救援费用记录
     */
    @GET("rescue/queryFeeRecordByTaskNo")
    fun getRescueFeeRecord(@Query("taskNo") taskNo: String): Deferred<BaseBean<RescueFeeModel>>

    /**
     * 获取费用项
     */
    @POST("/rescue/getFeeItemOptions")
    fun getRescueFeeItems(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<List<FeeItem>>>

    /**
     * 提交费用项
     */
    @POST("/rescue/submitFeeRecord")
    fun submitRescueFeeRecord(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    /**
     * Writes notes that getCarNoteList reads back in pages of 20 rows unless rows is passed.
     */
    @POST("car/saveCarNotes")
    fun saveCarNotes(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    /**
     * 获取记录列表
     */
    @GET("car/queryCarNotesPage")
    fun getCarNoteList(
        @Query("page") page: Int,
        @Query("rows") rows: Int = 20,
        @Query("carId") carId: String?
    ): Deferred<BaseBean<CarNoteBean>>

    /**
     * 获取限行规则
     */
    @GET("api/carTrafficRest/queryRule")
    fun getCarLimitRule(
        @Query("carId") carId: String
    ): Deferred<BaseBean<CarLimitRuleBean>>

    /**
     * 获取充电运营商
     */
    @GET("sweepCharge/queryChargingCompany")
    fun getChargingCompany(
        @Query("cooperationOperatorId") cooperationOperatorId: String
    ): Deferred<BaseBean<ChargingCompanyBean>>

    /**
     * 查询充电状态
     */
    @POST("sweepCharge/queryChargeState")
    fun queryChargeState(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Deferred<BaseBean<CarChargingStatusBean>>

    /**
     * 获取需要维护的机修项
     */
    @GET("car/carTerminalMainTain/getCheckConfigItems")
    fun getMachineCheckConfigItems(@Query("taskNo") taskNo: String): Deferred<BaseBean<List<MachineFixBean>>>

    /**
     * 上报机修
     */
    @POST("/car/carTerminalMainTain/report")
    fun reportMachineCheck(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Boolean>>

    /**
     * 查询上传的机修项列表
     */
    @GET("/car/carTerminalMainTain/queryCarTermialMaintainInfoByTaskNo")
    fun getMachineCheckDetails(@Query("taskNo") taskNo: String): Deferred<BaseBean<List<MachineCheckDetailBean>>>

    /**
     * The leading slash resolves the path from the host root. Both pageNum and pageSize are
     * required here, with no defaults, unlike getChargingStationList.
     */
    @GET("/car/carTerminalMainTain/queryCarCheckRepairByCarId")
    fun queryCarCheckRepairRecords(
        @Query("carId") carId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Deferred<BaseBean<MachineCheckRecordBean>>

    /**
     * The payload is parsed as CleanBeforePhotoBean, the same model uploadCleanBeforePhoto
     * returns.
     */
    @GET("task/finishPageV2")
    fun getFinishTaskPage(@Query("taskNo") taskNo: String): Deferred<BaseBean<CleanBeforePhotoBean>>

    /**
     * parkingId is always sent. carId and workNo are omitted from the URL when null.
     */
    @GET("car/getCarDetail")
    fun getCarDetail(
        @Query("carId") carId: String?,
        @Query("parkingId") parkingId: String,
        @Query("workNo") workNo:String?
    ): Deferred<BaseBean<CarDetailBean>>

    /**
     * Looks up clean state by taskNo and returns a CleanStatusBean.
     */
    @GET("task/queryTaskCleanState")
    fun getCleanState(@Query("taskNo") taskNo: String): Deferred<BaseBean<CleanStatusBean>>

    /**
     * 获取当前及即将生效车表
     */
    @POST("/carSchedule/queryCurrentAndNotEffectList")
    fun queryCurrentAndNotEffectCarMeters(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<List<CarMeterBean>>>


    /**
     * Takes no arguments and returns a list of OilNosBean.
     */
    @GET("refuel/getOilNoList")
    fun getOilNoList():Deferred<BaseBean<List<OilNosBean>>>


    /**
     * 更新车表到线上服务
     */
    @POST("/carSchedule/updateCarSchedule")
    fun updateCarSchedule(@Body body: Map<String, @JvmSuppressWildcards Any?>):Deferred<BaseBean<Any>>
}
