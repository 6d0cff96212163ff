/*
 * Declares the Retrofit endpoints used for vehicle task work: task and work lists, work
 * operations, charging, photos and videos, appeals, guide layers, clock records and location
 * reports. Each method maps to one relative path and takes its input as query parameters, a map
 * body or multipart parts. Each returns a Deferred that yields the server reply wrapped in
 * BaseBean. Some paths are declared under two names, so either name sends the same request. The
 * interface holds no state, and its calls can be made in any order.
 */
package com.dalvivo.work.api

import androidx.collection.ArrayMap

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.ui.appeal.model.AppealListBean
import com.dalvivo.work.ui.appeal.model.AppealProcessBean
import com.dalvivo.work.ui.capture.model.UploadVideoBean
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.work.ui.car.model.LimitLineRuleBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.charge.model.ChargeDetailsBean
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean
import com.dalvivo.work.ui.chargingstation.model.ChargingStationBean
import com.dalvivo.work.ui.checkclean.model.CheckLocationsBean
import com.dalvivo.work.ui.checkclean.model.CheckVideoInfoBean
import com.dalvivo.work.ui.clean.model.BeforeCleanPhotoBean
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.main.model.BannerBean
import com.dalvivo.work.ui.main.model.CarTaskWorkCountBean
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.ConfigDataBean
import com.dalvivo.work.ui.main.model.FerryBean
import com.dalvivo.work.ui.main.model.PictureCarouselBean
import com.dalvivo.work.ui.main.model.UserAuthResultBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.main.model.WorkClockStatusBean
import com.dalvivo.work.ui.main.model.WorkFilterBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.scanner.model.ChargingStatusBean
import com.dalvivo.work.ui.scanner.model.QrCodeBean
import com.dalvivo.work.ui.scanner.model.StartChargingBean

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
 * Retrofit implements this interface at runtime. Methods that return Deferred work only when a
 * call adapter for Deferred is registered on the Retrofit instance that creates it.
 */
interface WorkCarApiService {
    // 获取支持的充电站品牌列表
    @GET("work-proxy/work/chargeRest/queryCompanyList")
    fun fetchChargingBrands(@Query("taskNo") taskNo: String): Deferred<BaseBean<List<ChargingBrandBean>>>

    /**
     * This uses the same GET path and result type as getGuideLayerStatus, so the two calls are
     * interchangeable.
     */
    @GET("user-proxy/user/userGuideRecordRest/queryHasNewGuide")
    fun getGuideLayer(): Deferred<BaseBean<Boolean>>

    /**
     * This is the twin of getGuideLayer. It reads the same Boolean flag from the same path.
     */
    @GET("user-proxy/user/userGuideRecordRest/queryHasNewGuide")
    fun getGuideLayerStatus(): Deferred<BaseBean<Boolean>>

    /**
     * The data is typed nullable, so callers must handle a reply that has no parking list. The
     * body map takes only non-null values.
     */
    @POST("task-proxy/task/taskOperatorRest/returnTaskToParkingList")
    fun getReturnParkingList(@Body parameter: ArrayMap<String, Any>): Deferred<BaseBean<ChangeParkingsBean?>>

    /**
     * This posts to the startWork path even though its name says finish. The map allows null
     * values, and the converter decides how those are written.
     */
    @POST("work-proxy/work/workOperatorRest/startWork")
    fun submitFinishWorkRecord(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>>

    /**
     * The body map holds only Int values, so every count must be an Int before it is put in the
     * map.
     */
    @POST("user-proxy/user/workClockRest/updateWorkClockInfo")
    fun updateWorkCounts(@Body parameter: ArrayMap<String, Int>): Deferred<BaseBean<Any>>

    /**
     * 调度派单
     */
    @Headers("urlname:new")
    @GET("merge/LongPollingRest/queryDispatchTask")
    fun fetchWorkInfoList(@Query("sourceType") oprType: String): Deferred<BaseBean<WorkBean.WorkInfoList>>

    /**
     * 查询员工配置项
     */
    @GET("user-proxy/user/travelApprove/getEmployeeAccess")
    fun getFerryAccess(): Deferred<BaseBean<FerryBean>>

    /**
     * Unlike fetchWorkInfoList, the data here is nullable, so a reply with no last task yields
     * null rather than a list object.
     */
    @GET("task-proxy/task/taskInfoRest/queryLastCarTask")
    fun fetchWorkInfoListAll(): Deferred<BaseBean<WorkBean.WorkInfoList?>>


    /**
     * 更新当前车辆的图片信息
     */
    @POST("task-proxy/task/carTaskRest/updateTaskPhotoInfo")
    fun verifyWorkStatus(@Body parameter: ArrayMap<String, String>): Deferred<BaseBean<Boolean>>

    /**
     * 获取用户信息
     */
    @GET("user-proxy/user/identificationRest/queryUserAuthen")
    fun getUserAuthResult(): Deferred<BaseBean<UserAuthResultBean>>

    /**
     * 查询用户配置
     */
    @GET("user-proxy/user/userInfoRest/queryUserConfig")
    fun fetchConfigData(): Deferred<BaseBean<ConfigDataBean>>

    /**
     * 撤销预约
     */
    @POST("user-proxy/user/thirdAuthenticationRest/cancelDestine")
    fun cancelReserve(): Deferred<BaseBean<Boolean>>

    /**
     * This posts to the same path as saveGuideLayerStatus. Its data is typed Any, so only the
     * BaseBean envelope is useful to callers.
     */
    @POST("user-proxy/user/userGuideRecordRest/saveUserFinishGuide")
    fun saveGuideLayer(): Deferred<BaseBean<Any>>

    /**
     * This is the twin of saveGuideLayer, with the same path and result.
     */
    @POST("user-proxy/user/userGuideRecordRest/saveUserFinishGuide")
    fun saveGuideLayerStatus(): Deferred<BaseBean<Any>>

    /**
     * This posts to calculateOrder with String-only values, and the FinishWorkBean data may be
     * null.
     */
    @POST("work-proxy/work/workOperatorRest/calculateOrder")
    fun submitFinishWorkByString(@Body parameter: ArrayMap<String, String>): Deferred<BaseBean<FinishWorkBean?>>

    /**
     * This is a POST with no body, like saveGuideLayer, so it also goes out with an empty request
     * body.
     */
    @POST("task-proxy/task/deliveryAndRecuse/getBubbles")
    fun getCarTaskWorkCount(): Deferred<BaseBean<CarTaskWorkCountBean>>

    /**
     * This has the same path and result type as getCarTaskWorkCount, so both return the same
     * counts.
     */
    @POST("task-proxy/task/deliveryAndRecuse/getBubbles")
    fun getCarTaskWorkCountInfo(): Deferred<BaseBean<CarTaskWorkCountBean>>


    /**
     * 查询轮播图片
     */
    @GET("user-proxy/user/rotationPicture/queryRotationPicture")
    fun fetchPictureCarousel(): Deferred<BaseBean<List<PictureCarouselBean>>>

    /**
     * This is the twin of fetchPictureCarousel, with the same path and list result.
     */
    @GET("user-proxy/user/rotationPicture/queryRotationPicture")
    fun getPictureCarousel(): Deferred<BaseBean<List<PictureCarouselBean>>>

    /**
     * 查询车辆当前作业状态
     */
    @GET("work-proxy/work/carWorkRecord/queryCarWorkStatus")
    fun fetchWorkCount(@Query("carId") carId: String): Deferred<BaseBean<Int>>

    /**
     * This takes the same carId and taskNo pair as fetchTakeCarDetailByTask and fetchTakeCarDetailByCar, and
     * only the path differs.
     */
    @GET("work-proxy/work/carWork/workingCarDetail")
    fun fetchTakeCarDetail(
        @Query("carId") carId: String,
        @Query("taskNo") taskNo: String
    ): Deferred<BaseBean<TakeCarDetailBean>>

    /**
     * This shares its endpoint with submitFinishWorkExtra. Use this one when only a nullable
     * Boolean is read from the data.
     */
    @POST("task-proxy/task/checkTaskOperatorRest/check")
    fun checkWorkFlag(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<Boolean?>>

    /**
     * 充电状态查询
     */
    @POST("work-proxy/work/chargeRest/queryChargingStatus")
    fun fetchChargingStatus(@Body parameter: ArrayMap<String, String>): Deferred<BaseBean<ChargingStatusBean>>

    /**
     * This takes no parameters and returns the traffic limit rule as one LimitLineRuleBean.
     */
    @GET("task-proxy/task/trafficLimitRuleRest/getTrafficLimitRule")
    fun fetchLimitLineRule(): Deferred<BaseBean<LimitLineRuleBean>>

    /**
     * This takes the same String-only map type as fetchChargingStatus but posts to startCharge.
     */
    @POST("work-proxy/work/chargeRest/startCharge")
    fun startCharging(@Body parameter: ArrayMap<String, String>): Deferred<BaseBean<StartChargingBean>>

    @GET("work-proxy/work/userReserve/checkUserReserveState")
    fun checkUserReserveState(@Query("taskNo") taskNo: String?): Deferred<BaseBean<Any>>

    /**
     * 领取活动
     * @param activityId    活动id
     */
    @GET("user-proxy/user/cdsActivity/pickActivity")
    fun pickActivity(
        @Query("activityId") activityId: String,
        @Query("userId") userId: String
    ): Deferred<BaseBean<Any>>

    /**
     * This returns the same WorkBean as fetchWorkList, but from a different path, and its map may
     * carry null values.
     */
    @POST("task-proxy/task/taskInfoRest/queryCarTaskByTaskRequest")
    fun fetchWorkListByMap(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<WorkBean>>

    /**
     * This takes no parameters, and its data may be null when no rule is returned.
     */
    @GET("task-proxy/task/deliveryAndRecuse//queryOpenRule")
    fun fetchCompanyWorkFilter(): Deferred<BaseBean<CompanyWorkFilterBean?>>

    /**
     * This posts to the cancel path of workOperatorRest and parses the reply as FinishWorkBean,
     * like the other work operator calls.
     */
    @POST("work-proxy/work/workOperatorRest/cancel")
    fun submitFinishWorkMap(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>>

    /**
     * 运营页面banner
     */
    @GET("user-proxy/user/cdsActivity/getBannerList")
    fun getBannerList(): Deferred<BaseBean<List<BannerBean>>>

    /**
     * 查询图片拍摄地点
     */
    @GET("task-proxy/task/checkTaskOperatorRest/locationEnum")
    fun fetchCheckLocations(): Deferred<BaseBean<CheckLocationsBean>>

    /**
     * This reads the latest clock record from the same workClockRest service that updateWorkCounts
     * writes to.
     */
    @GET("user-proxy/user/workClockRest/loadRecentlyWrokClockV2")
    fun getWorkClockStatus(): Deferred<BaseBean<WorkClockStatusBean>>

    /**
     * The result is the nested ChargeType type of ChargingStationBean, not the whole station bean.
     */
    @GET("work-proxy/work/chargeRest/queryChargeType")
    fun fetchChargeTypes(): Deferred<BaseBean<ChargingStationBean.ChargeType>>

    /**
     * This posts to startOfflineCharge, and its data is typed Any, so callers read only the
     * envelope.
     */
    @POST("work-proxy/work/chargeRest/startOfflineCharge")
    fun submitWorkData(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>

    /**
     * This posts to finishPhotograph. submitFinishWorkVerify posts to photograph on the same
     * service with the same body and result types.
     */
    @POST("work-proxy/work/workOperatorRest/finishPhotograph")
    fun finishPhotograph(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>>

    /**
     * This posts to the photograph path. The name says verify, but the path is what the server
     * receives.
     */
    @POST("work-proxy/work/workOperatorRest/photograph")
    fun submitFinishWorkVerify(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>>

    /**
     * The map takes non-null values only and is sent as the POST body to parseChargeQrCode.
     */
    @POST("work-proxy/work/chargeRest/parseChargeQrCode")
    fun parseQrCode(@Body parameter: ArrayMap<String, Any>): Deferred<BaseBean<QrCodeBean>>

    /**
     * Retrofit turns each map value into a query string with toString. It throws
     * IllegalArgumentException on a null key or null value, so entries must be non-null even
     * though the type allows Any?.
     */
    @GET("work-proxy/work/chargeRest/listNearAvailableChargeStation")
    fun fetchChargingStations(@QueryMap parameter: ArrayMap<String, Any?>): Deferred<BaseBean<ChargingStationBean>>

    /**
     * This posts a String? map to the scan path, and its data is typed Any.
     */
    @POST("user-proxy/user/thirdAuthenticationRest/scan")
    fun signIn(@Body parameter: ArrayMap<String, String?>): Deferred<BaseBean<Any>>

    /**
     * This is the same endpoint as fetchBeforeCleanPhotos, for the check-clean screen.
     */
    @GET("task-proxy/task/carTaskRest/getPhotoInfoUrl")
    fun fetchBeforeCleanPhotosByTask(@Query("taskNo") taskNo: String): Deferred<BaseBean<BeforeCleanPhotoBean>>

    /**
     * This is the twin of fetchBeforeCleanPhotosByTask, for the clean-photo screen.
     */
    @GET("task-proxy/task/carTaskRest/getPhotoInfoUrl")
    fun fetchBeforeCleanPhotos(@Query("taskNo") taskNo: String): Deferred<BaseBean<BeforeCleanPhotoBean>>

    /**
     * This sends carId and taskNo as query parameters to videoLimit and parses the limits as
     * CheckVideoInfoBean.
     */
    @GET("task-proxy/task/checkTaskOperatorRest/videoLimit")
    fun fetchCarVideoInfo(
        @Query("carId") carId: String,
        @Query("taskNo") taskNo: String
    ): Deferred<BaseBean<CheckVideoInfoBean>>

    @Multipart
    @Headers("methodType: postFile")
    @POST("pushstream-proxy/pushstream/uploadRest/uploadAndSnapshot")
    fun uploadFilesByType(
        @Query("source") source: String,
        @Part body: List<MultipartBody.Part>
    ): Deferred<BaseBean<UploadVideoBean>>

    /**
     * This reads the same TakeCarDetailBean from the pickCarDetail path.
     */
    @GET("work-proxy/work/carWork/pickCarDetail")
    fun fetchTakeCarDetailByTask(
        @Query("carId") carId: String,
        @Query("taskNo") taskNo: String
    ): Deferred<BaseBean<TakeCarDetailBean>>

    /**
     * This reads the same TakeCarDetailBean from the destineCarDetail path.
     */
    @GET("work-proxy/work/carWork/destineCarDetail")
    fun fetchTakeCarDetailByCar(
        @Query("carId") carId: String,
        @Query("taskNo") taskNo: String
    ): Deferred<BaseBean<TakeCarDetailBean>>

    /**
     * pageNum is sent as its decimal string. Each call reads one page of AppealListBean.
     */
    @GET("work-proxy/work/carWork/queryAppealTaskResponse")
    fun getAppealList(@Query("pageNum") pageNum: Int): Deferred<BaseBean<AppealListBean>>

    /**
     * This reads one appeal's process record by workSheetId.
     */
    @GET("work-proxy/work/carWork/queryWorksheetByWorkSheetId")
    fun getAppealDetail(@Query("workSheetId") workSheetId: String): Deferred<BaseBean<AppealProcessBean>>

    /**
     * The appeal map takes only non-null values and is posted as the body. The reply data is typed
     * Any.
     */
    @POST("work-proxy/work/workOperatorRest/appeal")
    fun submitAppeal(@Body appealBean: ArrayMap<String, Any>): Deferred<BaseBean<Any>>

    /**
     * This is keyed by workNo. finishWorkToParking returns the same type but is keyed by taskNo
     * and toParkingId.
     */
    @GET("work-proxy/work/carWork/getFinishWorkDetail")
    fun fetchFinishWorkDetail(
        @Query("carId") carId: String,
        @Query("workNo") workNo: String
    ): Deferred<BaseBean<FinishWorkDetailBean>>

    /**
     * All three keys are non-null Strings and are sent together as query parameters to
     * getFinishTaskDetail.
     */
    @GET("work-proxy/work/carWork/getFinishTaskDetail")
    fun finishWorkToParking(
        @Query("carId") carId: String,
        @Query("taskNo") taskNo: String,
        @Query("toParkingId") toParkingId: String
    ): Deferred<BaseBean<FinishWorkDetailBean>>

    /**
     * This reads the parking fee report for one workNo.
     */
    @GET("work-proxy/work/formReport/getParkingFeeReport")
    fun feeInfo(@Query("workNo") workNo: String): Deferred<BaseBean<ParkingFeeInfoBean>>

    /**
     * Retrofit writes isFinish as true or false in the query. The data is nullable, so there may
     * be no order detail.
     */
    @GET("work-proxy/work/carWork/getOrderDetail")
    fun fetchChargeDetails(
        @Query("carId") carId: String,
        @Query("workNo") workNo: String,
        @Query("isFinish") isFinish: Boolean
    ): Deferred<BaseBean<ChargeDetailsBean?>>


    /**
     * This reads an Int status by workNo, while fetchWorkCount reads an Int status by carId from a
     * different path.
     */
    @GET("work-proxy/work/carWork/getWorkStatus")
    fun fetchWorkStatus(@Query("workNo") workNo: String): Deferred<BaseBean<Int>>

    /**
     * This is the same endpoint as checkWorkFlag, with the data parsed as FinishWorkBean
     * instead of Boolean.
     */
    @POST("task-proxy/task/checkTaskOperatorRest/check")
    fun submitFinishWorkExtra(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<FinishWorkBean>>


    /**
     * This takes no parameters and returns the task types as a list of WorkFilterBean.
     */
    @GET("task-proxy/task/taskInfoRest/listTaskTypes")
    fun listTaskTypes(): Deferred<BaseBean<List<WorkFilterBean>>>

    /**
     * The map takes String values only, and the CheckDestinationBean data may be null.
     */
    @POST("task-proxy/task/taskOperatorRest/checkResetTaskToParking")
    fun checkResetTaskToParking(@Body parameter: ArrayMap<String, String>): Deferred<BaseBean<CheckDestinationBean?>>

    /**
     * This returns the same nullable ChangeParkingsBean as getReturnParkingList, but from the
     * check path and with null values allowed in the map.
     */
    @POST("task-proxy/task/taskOperatorRest/checkReturnTaskToParking")
    fun checkReturnTaskToParking(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<ChangeParkingsBean?>>

    /**
     * This posts a String-only map to modifyReturnTaskToParking. Its data is typed Any.
     */
    @POST("task-proxy/task/taskOperatorRest/modifyReturnTaskToParking")
    fun changeReturnCarParking(@Body parameter: ArrayMap<String, String>): Deferred<BaseBean<Any>>

    /**
     * This posts to the finishWork path with a map of non-null values and parses the reply as
     * FinishWorkBean.
     */
    @POST("work-proxy/work/workOperatorRest/finishWork")
    fun submitFinishWorkCheck(@Body parameter: ArrayMap<String, Any>): Deferred<BaseBean<FinishWorkBean>>

    /**
     * This lists received car tasks with a non-null map. fetchWorkListByMap returns the same
     * WorkBean from a different path.
     */
    @POST("task-proxy/task/taskInfoRest/listReceivedCarTasks")
    fun fetchWorkList(@Body parameter: ArrayMap<String, Any>): Deferred<BaseBean<WorkBean>>

    /**
     * This has the same path and types as reportVirtualLocation. The data is typed Any? and may be
     * null.
     */
    @POST("user-proxy/user/userLocationRest/reportVirtualPosition")
    fun reportLocation(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<Any?>>

    /**
     * This is the twin of reportLocation and posts the same map to the same path.
     */
    @POST("user-proxy/user/userLocationRest/reportVirtualPosition")
    fun reportVirtualLocation(@Body parameter: ArrayMap<String, Any?>): Deferred<BaseBean<Any?>>
}
