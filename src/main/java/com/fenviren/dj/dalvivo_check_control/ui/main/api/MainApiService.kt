/*
 * Declares the HTTP endpoints behind the app's main screens as a Retrofit interface, so no request
 * logic lives here. Retrofit builds an implementation that turns each call into a request and each
 * reply into the declared type. Every method returns Deferred<BaseBean<T>>, so the Retrofit
 * instance that creates it must carry a call adapter that produces Deferred. Callers await that
 * value and read the payload of type T from BaseBean. Parameters travel as @Query values,
 * @QueryMap entries, @Body maps written by the configured converter, or multipart parts for file
 * upload. No state is kept between calls, and no call order is enforced here.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.api

import androidx.collection.ArrayMap

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo.model.CleanVideoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescuingNearParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.model.FinishDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.LimitCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.AppVersionInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.CityConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ConfigInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ServiceOrderCountBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.SwitchCrowdsourceBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearCarListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingBasicInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.OutCarInfoDetail
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.OutCarListInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.TotalPointBean
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.model.RankBean
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.model.RoutingTableBean
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.CarAndParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model.ServiceOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportDataBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportWorkTypeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.CancelTimesCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderTimeRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.CarDemandStatisticsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GrabWorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean.OSSBean
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.model.UserIdentityInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.model.RepairVideoInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model.WorkRecordBean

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

interface MainApiService {

    /**
     * 获取首页中的数据
     */
    @GET("user/getPersonalCenterInfo")
    fun getPersonalCenterInfo(): Deferred<BaseBean<UserInfoBean>>

    /**
     *  获取应用配置数据
     */
    @GET("user/getAppConfigData")
    fun getAppConfigData(): Deferred<BaseBean<ConfigInfoBean>>

    /**
     * 上传位置到服务器
     */
    @POST("user/location")
    fun uploadLocation(@Query("elat") lat: Double, @Query("elon") lon: Double): Deferred<BaseBean<Any>>

    /**
     * 登录
     */
    @Headers("urlname:new")
    @POST("merge/login/v2")
    fun login(@Body hashMap: ArrayMap<String, String>): Deferred<BaseBean<SwitchCrowdsourceBean>>

    /**
     * 获取限行车辆列表
     */
    @GET("api/carTrafficRest/queryLimitCar")
    fun queryLimitCar(@Query("limit") limit: Int?, @Query("subGridId") subGridId: String, @Query("page") page: Int, @Query("size") size: Int): Deferred<BaseBean<LimitCarBean>>

    /**
     * 获取清洗任务时的拍摄视频的时长
     */
    @GET("task/getCleanTaskVideoInfo")
    fun getCleanTaskVideoInfo(@Query("taskNo") taskNo: String): Deferred<BaseBean<CleanVideoBean>>


    /**
     * 上传清洗任务时的拍摄视频的时长
     */
    @POST("task/uploadCleanTaskVideoInfo")
    fun uploadCleanTaskVideoInfo(@Body hashMap: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>


    /**
     * 通过车牌号或停车点名称查询车辆和停车点
     */
    @GET("parking/getListCarAndParking")
    fun getListCarAndParking(@Query("plateNumOrParkingName") plateNumOrParkingName: String): Deferred<BaseBean<CarAndParkingBean>>

    /**
     * 通过车牌号查找车辆
     */
    @GET("car/searchCar")
    fun searchCar(@Query("plateNum") plateNum: String): Deferred<BaseBean<String>>

    /**
     * 获取附近车辆
     */
    @GET("car/getNearest")
    fun getNearestCars(@QueryMap map: ArrayMap<String, Any>): Deferred<BaseBean<NearCarListBean>>

    /**
     * 获取附近停车点列表
     */
    @POST("parking/getParkingListResponse")
    fun getParkingList(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<List<NearParkingListBean>>>

    /**
     * 获取停车点的订单数据
     */
    @GET("/parking/getListParkData")
    fun getParkingOrders(@Query("parkingId") parkingId: String): Deferred<BaseBean<List<NearOrderBean>>>

    /**
     * 获取停车点的基本信息
     */
    @GET("/parking/getParkDataBasicInfo")
    fun getParkingBasicInfo(@Query("parkingId") parkingId: String): Deferred<BaseBean<NearParkingBasicInfo>>

    /**
     * 获取站点详情及车辆列表
     */
    @GET("parking/getParkingDetailAndCarList")
    fun getParkingDetail(@Query("parkingId") parkingId: String): Deferred<BaseBean<NearParkingInfo>>

    /**
     * 获取停车点的订单数量信息
     */
    @GET("parking/getParkingOrderCountInfo")
    fun getParkingOrderCountInfo(@Query("parkingId") parkingId: String): Deferred<BaseBean<List<NearParkingOrderBean>>>

    /**
     * 获取收藏的停车点列表
     */
    @POST("user/getCollectParkingList")
    fun getCollectParkingList(@Body body: ArrayMap<String, Any?>): Deferred<BaseBean<List<MapParkingBean>>>

    /**
     * 获取月榜列表
     */
    @GET("rank/thisMonth")
    fun getMonthRank(@Query("pageNum") pageNum: Int): Deferred<BaseBean<RankBean>>


    /**
     * 获取停车点可取出的车辆列表
     */
    @GET("/parking/getParkingCarListForTakeOutCar")
    fun getCarDetail(@Query("parkingId") parkingId: String): Deferred<BaseBean<OutCarListInfo>>

    /**
     * 移车
     */
    @POST("car/distributeSettleToReturnCar")
    fun distributeSettleToReturnCar(@Body hashMap: Map<String, @JvmSuppressWildcards String?>): Deferred<BaseBean<Any>>


    /**
     * 按网格获取取车的停车点列表
     */
    @POST("/parking/getTakeParkingListByGridId")
    fun getTakeOutCarList(@Body body: ArrayMap<String, Any>): Deferred<BaseBean<OutCarInfoDetail>>

    /**
     * 越界声明
     */
    @POST("options/reportVirtualPosition")
    fun reportVirtualPosition(@Body body: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>


    /**
     * 收藏停车点
     */
    @POST("parking/collect")
    fun collectParking(@Query("parkingId") parkingId: String): Deferred<BaseBean<Any>>

    /**
     * 取消收藏停车点
     */
    @POST("parking/cancelCollect")
    fun cancelCollectParking(@Query("parkingId") parkingId: String): Deferred<BaseBean<Any>>


    /**
     * 获取停车点的车辆调度计划
     */
    @POST("carSchedule/getPageParkingCarSchduleInfo")
    fun getParkingCarScheduleInfo(@Body body: ArrayMap<String, Any>): Deferred<BaseBean<RoutingTableBean>>

    /**
     * 获取自己的积分信息
     */
    @POST("point/queryUserPoint")
    fun getUserPoint(@Body body: ArrayMap<String, Any?>): Deferred<BaseBean<TotalPointBean>>

    /**
     * 获取积分明细详情
     */
    @POST("point/queryPageInfo")
    fun queryPointPageInfo(@Body body: ArrayMap<String, Any?>): Deferred<BaseBean<PointInfoBean>>


    /**
     * 获取车辆积分规则
     */
    @GET("taskRule/queryList")
    fun getPointRules(): Deferred<BaseBean<List<PointRuleBean>>>

    /**
     * 云抓车
     */
    @GET("destineOrder/pick")
    fun pickOrder(@Query("parkingOrderNo") parkingOrderNo: String?, @Query("orderNo") orderNo: String): Deferred<BaseBean<Any>>

    /**
     * 抓配送任务
     */
    @POST("delivery/pick-deliveryOrder")
    fun pickDeliveryOrder(@Body body: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>

    /**
     * 获取云抓车列表
     */
    @GET("destineOrder/getPickedList")
    fun getPickedList(): Deferred<BaseBean<List<WorkInfoBean>>>


    /**
     * 上传图片作为打卡凭证
     */
    @GET("work/clickClock")
    fun clickClockWithPhotos(
        @Query("continueClick") continueClick: Boolean,
        @Query("photos") urls: List<String>
    ): Deferred<BaseBean<Any>>

    /**
     *  打卡
     */
    @GET("work/clickClock")
    fun clickClock(): Deferred<BaseBean<Any>>

    /**
     * 下班
     */
    @GET("work/offClock")
    fun offClock(): Deferred<BaseBean<Any>>

    /**
     * 查询车辆工作记录
     */
    @GET("car/getCarWorkRecord")
    fun getCarWorkRecord(@Query("pageNumber") pageNum: Int, @Query("pageSize") pageSize: Int): Deferred<BaseBean<WorkRecordBean>>

    /**
     * 获取清洗列表
     */
    @GET("/service/task/queryServiceTaskClean")
    fun getCleanServiceTasks(@QueryMap map: ArrayMap<String, Any>): Deferred<BaseBean<ServiceOrderBean>>

    /**
     * 统计服务单数量
     */
    @GET("service/task/countServiceTask")
    fun countServiceTask(): Deferred<BaseBean<ServiceOrderCountBean>>

    /**
     * /service/task/queryPickedServiceTask 获取服务单列表
     */
    @GET("/service/task/queryPickedServiceTask")
    fun getPickedServiceTasks(@QueryMap map: ArrayMap<String, Any>): Deferred<BaseBean<ServiceOrderBean>>

    /**
     * 获取app最新版本
     */
    @GET("user-proxy/user/appVersion/last")
    @Headers("urlname:app")
    fun getLastAppVersion(@Query("appStoreChanel") appStoreChanel: String): Deferred<BaseBean<AppVersionInfoBean>>


    /**
     * 获取城市配置
     */
    @GET("/user/getCityConfig")
    fun getCityConfig(@Query("targetCityCode") targetCityCode: String): Deferred<BaseBean<CityConfigBean>>


    /**
     * 记录用户登出日志
     */
    @POST("api/logoutLog")
    fun logLogout(@Body body: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>

    /**
     * token 刷新接口
     */
    @POST("refreshToken")
    fun refreshToken(): Deferred<BaseBean<Any>>


    /**
     * 获取车辆调度的子网格
     */
    @GET("api/gridRest/queryChildGrid")
    fun getChildGrids(): Deferred<BaseBean<List<GridBean>>>

    /**
     * 抓取调度任务
     */
    @GET("crossGridDispatcher/grapGridTask")
    fun grabGridTask(@Query("gridTaskNo") gridTaskNo: String): Deferred<BaseBean<Boolean>>


    /**
     * 保存用户认证信息
     */
    @POST("api/userIdentityInfoRest/saveUserIdentityInfo")
    fun saveUserIdentityInfo(@Body hashMap: Map<String, @JvmSuppressWildcards String?>): Deferred<BaseBean<Any>>

    /**
     *  获取用户的认证信息
     */
    @POST("api/userIdentityInfoRest/getUserIdentityInfo")
    fun getUserIdentityInfo(): Deferred<BaseBean<UserIdentityInfoBean>>

    /**
     * 查询用户是否上传身份信息
     */
    @GET("api/userIdentityInfoRest/checkUserHasUploadIdentity")
    fun checkUserHasUploadIdentity(): Deferred<BaseBean<Boolean>>

    /**
     * 统计网格运营的订单
     */
    @GET("reserveDispathcher/countParkingOrderData")
    fun countParkingOrderData(): Deferred<BaseBean<List<CarDemandStatisticsBean>>>

    /**
     *调度网格任务
     */
    @POST("crossGridDispatcher/destine")
    fun destineCrossGridTask(@Query("carId") carId: String, @Query("gridTaskNo") gridTaskNo: String): Deferred<BaseBean<Any>>

    /**
     * 查询网格任务列表
     */
    @GET("crossGridDispatcher/selectListGridTask")
    fun queryGridTaskList(@Query("searchGridType") searchGridType: String, @Query("gridName") gridName: String): Deferred<BaseBean<List<GridWorkBean>>>

    /**
     *  获取调度中任务的信息
     */
    @POST("crossGridDispatcher/getListGridParking")
    fun getGridParkingList(@Body body: ArrayMap<String, Any>): Deferred<BaseBean<GridParkingBean?>>

    /**
     *  获取调度中任务的车辆信息
     */
    @GET("crossGridDispatcher/getListCarInfo")
    fun getGridCarList(@Query("parkingId") parkingId: String): Deferred<BaseBean<List<GridCarBean?>>>


    /**
     * 获取将移车辆时间配置列表
     */
    @GET("car/getNoOrderDispatchRule")
    fun getNoOrderDispatchRule(): Deferred<BaseBean<NoOrderTimeRuleBean>>

    /**
     * 获取将移车辆
     */
    @POST("car/noOrder")
    fun getNoOrderCars(@Body body: ArrayMap<String, Any>): Deferred<BaseBean<NoOrderCarBean>>

    /**
     * 获取网格内被取消订单的车辆
     */
    @GET("cancelOrderCheckRest/getCarListByGrid")
    fun getCancelOrderCarList(
        @Query("gridId") gridId: String,
        @Query("currentPage") currentPage: Int,
        @Query("pageSize") pageSize: Int
    ): Deferred<BaseBean<CancelTimesCarBean>>

    /**
     * 切换有效打卡与工作中车辆
     */
    @GET("/car/switchValidClockAndWorkingCar")
    fun switchValidClockAndWorkingCar(): Deferred<BaseBean<Any>>


    /**
     * 获取城市编码
     */
    @GET("getCityCode")
    fun getCityCode(@Query("adCode") adCode: String): Deferred<BaseBean<Any>>

    /**
     * 抓单的接口
     */
    @GET("destineOrder/queryEffectiveList")
    fun queryEffectiveOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("appointmentTypes") appointmentTypes: String,
        @Query("childGrids") childGrid: List<String>?
    ): Deferred<BaseBean<GrabWorkInfoBean>>


    /**
     * 统计任务完成的比例
     */
    @GET("api/taskStatistics/countTaskFinishRate")
    fun countTaskFinishRate(
        @Query("childTaskType") type: String,
        @Query("start") start: String,
        @Query("end") end: String
    ): Deferred<BaseBean<DataReportDataBean>>

    /**
     *  获取任务类型列表
     */
    @GET("api/taskStatistics/getTaskTypes")
    fun getTaskTypes(): Deferred<BaseBean<List<DataReportWorkTypeBean>>>

    /**
     * Description: 今日榜单
     */
    @GET("rank/today")
    fun getTodayRank(@Query("pageNum") pageNum: Int): Deferred<BaseBean<RankBean>>

    /**
     * Description 查看今日任务次数完成情况
     */
    @GET("rank/queryDayTaskTypeCount")
    fun getDayTaskTypeCount(): Deferred<BaseBean<List<FinishDetailBean>>>

    /**
     * Description 任务次数完成情况
     */
    @GET("rank/queryMonthTaskTypeCount")
    fun getMonthTaskTypeCount(): Deferred<BaseBean<List<FinishDetailBean>>>

    /**
     * Description: 获取云端的sts授权
     */
    @GET("task/getStsAuth")
    fun getStsAuth(): Deferred<BaseBean<OSSBean>>

    /**
     * Description: 获取保养的sts授权
     */
    @GET("task/getMaintainStsAuth")
    fun getMaintainStsAuth(): Deferred<BaseBean<OSSBean>>


    /**
     *  上传文件
     */
    @Multipart
    @Headers("methodType: postFile")
    @POST("bigfileup/upload/uploadFile")
    fun uploadFile(@Part file: List<MultipartBody.Part?>): Deferred<BaseBean<RepairVideoInfoBean?>>


    /**
     * 查找附近停车点
     */
    @POST("parking/getParkingPageInfo")
    fun getParkingPageInfo(@Body body: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<RescuingNearParkingBean>>

}
