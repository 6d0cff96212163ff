/*
 * Declares the HTTP calls that the work side of the app makes to its backend through Retrofit. The
 * calls cover car pick-up and return steps, starting, finishing and cancelling work, and task and
 * parking map queries. They also cover car review audits, report lists, and refuel, parking and
 * road fee reimbursement. Every call is a suspend function whose response body is decoded into a
 * BaseBean wrapper around a typed payload, or BaseBean<*> and BaseBean<Any> where the payload is
 * not given a model. Paths have no leading slash, so they resolve relative to the base URL of the
 * Retrofit instance that builds this interface.
 */
package com.dalvivo.work.api

import androidx.collection.ArrayMap
import com.dalvivo.network.bean.BaseBean
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.work.ui.car.model.FerryReviewBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.bean.CarOrderInfo
import com.dalvivo.work.ui.carorder.bean.PhotoInfo
import com.dalvivo.work.ui.carorder.bean.SendSmsInfo
import com.dalvivo.work.ui.cartaskmap.bean.CarBayWindowBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskActivityBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMapParkingBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskParkingDetailBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskRescueWarnBean
import com.dalvivo.work.ui.ferry.bean.FerryDataClass
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.grabwork.bean.CheckTrafficViolationBean
import com.dalvivo.work.ui.grabwork.bean.GrabWorkBean
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.oil.bean.OilRecordsBean
import com.dalvivo.work.ui.oil.bean.OilStationDetailBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.verify.bean.VerifyBean
import com.dalvivo.work.ui.workmap.bean.CarParkingBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingDetailBean
import com.dalvivo.work.ui.worktemplate.bean.FeedBackOptionsBean
import com.dalvivo.work.ui.worktemplate.bean.FreeReturnBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.car.bean.StopChargingBean
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarMsgBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface WorkApi {

    /**
     * 添加反馈信息
     * @param params ArrayMap<String, Any?>
     * @return BaseBean<*>
     */
    @POST("work-proxy/work/carFeedBackRest/feedBack")
    suspend fun submitFeedBack(@Body params: ArrayMap<String, Any?>): BaseBean<*>

    /**
     * 获取反馈选项
     */
    @GET("work-proxy/work/carFeedBackRest/feedBackOptions")
    suspend fun getFeedBackOptions(@Query("source") source: Int?): BaseBean<List<FeedBackOptionsBean>>


    /**
     * 取送查询车辆信息
     */
    @GET("work-proxy/work/deals-info/pick-detail")
    suspend fun getPickDetail(
        @Query("workNo") workNo: String
    ): BaseBean<CarInfo>

    /**
     * 取送查询车辆信息
     */
    @GET("work-proxy/work/deals-info/pick-and-return-detail")
    suspend fun getPickAndReturnDetail(
        @Query("workNo") workNo: String
    ): BaseBean<CarOrderInfo>

    /**
     * 获取拍照选项
     */
    @GET("work-proxy/work/deals-info/photo-options")
    suspend fun getPhotoOptions(): BaseBean<List<PhotoInfo>>

    /**
     * 还车查询车辆信息
     */
    @GET("work-proxy/work/deals-info/return-detail")
    suspend fun getReturnDetail(
        @Query("workNo") workNo: String,
        @Query("step") step: String?
    ): BaseBean<CarInfo>

    /**
     *     取车拍照
     */
    @POST("work-proxy/work/deals-info/pick-photo-info")
    suspend fun getPickPhotoInfo(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     *  还车拍照
     */
    @POST("work-proxy/work/deals-info/return-photo-info")
    suspend fun submitReturnPhotoInfo(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 发送短信验证吗
     */
    @POST("work-proxy/work/deals-info/pick-send-sms")
    suspend fun sendPickSms(@QueryMap params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 确认取车
     */
    @POST("work-proxy/work/deals-info/pick-confirm")
    suspend fun confirmPick(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 开始行驶
     */
    @POST("work-proxy/work/deals-info/pick-drive-info")
    suspend fun submitPickDriveInfo(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 提交到达车场
     */
    @POST("work-proxy/work/deals-info/pick-arrived-place")
    suspend fun submitPickArrivedPlace(@Body params: ArrayMap<String, Any?>): BaseBean<SendSmsInfo>

    /**
     *  还车发送短信验证码
     */
    @POST("work-proxy/work/deals-info/return-send-sms")
    suspend fun sendReturnSms(@QueryMap params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 确认还车
     */
    @POST("work-proxy/work/deals-info/return-confirm")
    suspend fun confirmReturn(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 开始行驶（还车）
     */
    @POST("work-proxy/work/deals-info/return-drive-info")
    suspend fun submitReturnDriveInfo(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 提交到达车场（还车）
     */
    @POST("work-proxy/work/deals-info/return-arrived-place")
    suspend fun submitReturnArrivedPlace(@Body params: ArrayMap<String, Any?>): BaseBean<SendSmsInfo>

    /**
     * 未到达车场,提交原因
     */
    @POST("work-proxy/work/deals-info/not-send")
    suspend fun submitNotSend(@Body params: ArrayMap<String, Any>): BaseBean<*>

    /**
     * 未到达车场,提交原因(from work)
     */
    @GET("work-proxy/work/deals-info/queryNotSendReasons")
    suspend fun getNotSendReasons(): BaseBean<List<String>>

    /**
     * 未到达车场,提交原因(from shuttle)
     */
    @GET("work-proxy/work/deals-info/queryNotSendInfo")
    suspend fun getNotSendInfo(@Query("workNo") workNo: String): BaseBean<ShuttleBean.NotSendInfoDetail>

    /**
     * 取车车辆准备
     */
    @POST("work-proxy/work/deals-info/pick-car-check")
    suspend fun checkPickCar(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 车场取车车牌号辨识
     */
    @POST("work-proxy/work/deals-info/pick-id-check")
    suspend fun checkPickId(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 还车车辆准备
     */
    @POST("work-proxy/work/deals-info/return-car-check")
    suspend fun checkReturnCar(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 车场还车车牌号辨识
     */
    @POST("work-proxy/work/deals-info/return-id-check")
    suspend fun checkReturnId(@Body params: ArrayMap<String, Any>): BaseBean<SendSmsInfo>

    /**
     * 接单
     */
    @POST("work-proxy/work/workOperatorRest/multiDestine")
    suspend fun multiDestine(@Body params: ArrayMap<String, Any?>): BaseBean<GrabWorkBean>

    /**
     * 停止充电
     */
    @POST("work-proxy/work/chargeRest/stopCharge")
    suspend fun stopCharging(@Query("carId") carId: String): BaseBean<StopChargingBean>

    /**
     * 申请拍照
     */
    @POST("work-proxy/work/workOperatorRest/photograph")
    suspend fun submitPhotograph(@Body params: ArrayMap<String, Any>): BaseBean<FinishWorkBean>

    /**
     * 完成拍照
     */
    @POST("work-proxy/work/workOperatorRest/finishPhotograph")
    suspend fun finishPhotograph(@Body params: ArrayMap<String, Any>): BaseBean<FinishWorkBean>

    /**
     * 坐等接单
     */
    @GET("work-proxy/work/apprenderRest/renderTemplate")
    suspend fun getWorkTemplate(
        @Query("taskNo") taskNo: String, @Query("workNo") workNo: String?,
        @Query("toParkingId") toParkingId: String?,
        @Query("templateId") templateId: Int?, @Query("free") free: Boolean,
        @Query("taskCode") taskCode: String? = null,
        @Query("carId") carId: String? = null,
        @Query("fromParkingId") fromParkingId: String? = null
    ):
            BaseBean<WorkTemplateBean>

    /**
     * 坐等接单（无任务号接口）
     */
    @GET("work-proxy/work/apprenderRest/renderTemplate/noTask")
    suspend fun getWorkTemplateNoTask(
        @Query("taskNo") taskNo: String, @Query("workNo") workNo: String?,
        @Query("toParkingId") toParkingId: String?,
        @Query("templateId") templateId: Int?, @Query("free") free: Boolean,
        @Query("taskCode") taskCode: String?,
        @Query("carId") carId: String?,
        @Query("fromParkingId") fromParkingId: String?
    ):
            BaseBean<WorkTemplateBean>

    /**
     * 开始工作
     */
    @POST("work-proxy/work/workOperatorRest/startWork")
    suspend fun startWork(@Body params: ArrayMap<String, Any>): BaseBean<FinishWorkBean>

    /**
     * 领取活动
     */
    @GET("user-proxy/user/cdsActivity/pickActivity")
    suspend fun pickActivity(
        @Query("activityId") activityId: String,
        @Query("userId") userId: String
    ): BaseBean<*>

    /**
     * 获取查询的车位信息
     */
    @POST("task-proxy/task/taskInfoRest/appMapParkingCarTask")
    suspend fun queryMapParkingCars(@Body params: ArrayMap<String, Any>): BaseBean<List<WorkMapParkingBean>>

    /**
     * 获取查询的车位详情信息
     */
    @POST("task-proxy/task/taskInfoRest/queryParkingTaskDetail")
    suspend fun getWorkMapParkingDetail(@Body params: ArrayMap<String, Any>): BaseBean<WorkMapParkingDetailBean>

    /**
     * 获取车辆工作状态
     */
    @GET("work-proxy/work/carWorkRecord/queryCarWorkStatus")
    suspend fun getCarWorkStatus(@Query("carId") carId: String): BaseBean<Int>

    /**
     * 查询推荐任务
     */
    @POST("task-proxy/task/taskRecommendRest/queryRecommendTask")
    suspend fun queryRecommendTask(@Body params: ArrayMap<String, Any>): BaseBean<List<WorkBean.WorkInfoList>>

    /**
     * 检测推荐任务
     */
    @POST("task-proxy/task/taskOperatorRest/checkResetTaskToParking")
    suspend fun checkResetTaskToParking(@Body params: ArrayMap<String, String>): BaseBean<CheckDestinationBean>

    /**
     * 运维任务详情
     */
    @POST("task-proxy/task/checkTaskInfoRest/step1")
    suspend fun checkTaskStep1(@Body params: ArrayMap<String, String?>): BaseBean<String>

    /**
     * This is the second call of the checkTaskInfoRest pair. step1 above takes ArrayMap<String,
     * String?>, but this body is ArrayMap<String, Any?>, so numbers, booleans or nested collections
     * go to the converter as they are rather than as strings. Like step1, the result data is
     * read as a String.
     */
    @POST("task-proxy/task/checkTaskInfoRest/step2")
    suspend fun checkTaskStep2(@Body params: ArrayMap<String, Any?>): BaseBean<String>

    /**
     * 检查免费还车
     */
    @GET("work-proxy/work/workOperatorRest/checkFreeReturn")
    suspend fun checkFreeReturn(
        @Query("workNo") workNo: String?,
        @Query("toParkingId") toParkingId: String?
    ): BaseBean<FreeReturnBean>

    /**
     * 检测运维任务
     */
    @POST("task-proxy/task/taskOperatorRest/checkReturnTaskToParking")
    suspend fun checkReturnTaskToParking(@Body params: ArrayMap<String, Any>): BaseBean<ChangeParkingsBean>

    /**
     * 运维详情
     */
    @POST("task-proxy/task/checkTaskInfoRest/queryList")
    suspend fun queryInspectCarList(@Body params: ArrayMap<String, String?>): BaseBean<InspectCarMsgBean>

    /**
     * 根据车牌号查询车辆和车位
     */
    @POST("work-proxy/work/search/carAndParking")
    suspend fun searchCarAndParking(@Body params: ArrayMap<String, Any>): BaseBean<CarParkingBean>

    /**
     * 获取公司任务筛选项
     */
    @GET("task-proxy/task/deliveryAndRecuse//queryOpenRule")
    suspend fun queryOpenRule(): BaseBean<CompanyWorkFilterBean>

    /**
     * 获取车位送取车数据
     */
    @POST("task-proxy/task/deliveryAndRecuse/go")
    suspend fun goDelivery(@Body params: ArrayMap<String, Any>): BaseBean<Any>

    /**
     * 查询车场送取车任务
     */
    @POST("task-proxy/task/deliveryAndRecuse/getParkingTaskInfo")
    suspend fun getDeliveryParkingTaskInfo(
        @Body params: ArrayMap<String, Any>
    ): BaseBean<List<CarTaskMapParkingBean>>

    /**
     * 获取车场送取车任务详情
     */
    @POST("task-proxy/task/deliveryAndRecuse/getParkingDetailAndCarList")
    suspend fun getDeliveryParkingDetail(
        @Body params: ArrayMap<String, Any?>
    ): BaseBean<CarTaskParkingDetailBean>

    /**
     * 获取送取车窗口信息
     */
    @POST("task-proxy/task/deliveryAndRecuse/getWorkCountdown")
    suspend fun getWorkCountdown(): BaseBean<List<CarBayWindowBean>>

    /**
     * 检测送取车车辆情况
     */
    @POST("task-proxy/task/taskOperatorRest/checkResetTaskToParking")
    suspend fun checkResetTaskToParkingDetail(@Body params: ArrayMap<String, String>): BaseBean<CheckDestinationBean>

    /**
     * 送取车选中车辆
     */
    @POST("task-proxy/task/deliveryAndRecuse/pick-deliveryOrder")
    suspend fun pickDeliveryOrder(@Body params: ArrayMap<String, Any>): BaseBean<Any>

    /**
     * 车位预警列表
     */
    @POST("task-proxy/task/deliveryAndRecuse/rescueWarn")
    suspend fun getRescueWarnList(): BaseBean<List<CarTaskRescueWarnBean>>

    /**
     * 获取车位周边的车
     */
    @POST("task-proxy/task/taskInfoRest/nearParkingCar")
    suspend fun queryNearParkingCars(@Body params: ArrayMap<String, Double>): BaseBean<List<FerryDataClass.NearParkingBean>>

    /**
     * 获取活动列表
     */
    @POST("task-proxy/task/deliveryAndRecuse/getBannerList")
    suspend fun getBannerList(): BaseBean<List<CarTaskActivityBean>>

    /**
     * 获取车位详情
     */
    @GET("task-proxy/task/car/review/selectParking")
    suspend fun getReviewParkingDetail(@Query("parkingId") parkingId: String): BaseBean<List<FerryDataClass.ParkingDetailBean>>

    /**
     * 提交车牌号信息
     */
    @GET("task-proxy/task/car/review/submit")
    suspend fun submitReview(
        @Query("carId") carId: String,
        @Query("reason") reason: String
    ): BaseBean<FerryReviewBean>

    /**
     * 同意使用
     */
    @GET("task-proxy/task/car/review/agree")
    suspend fun agreeReview(@Query("auditNo") auditNo: String): BaseBean<*>

    /**
     * 拒绝使用
     */
    @GET("task-proxy/task/car/review/refuse")
    suspend fun refuseReview(@Query("auditNo") auditNo: String): BaseBean<*>

    /**
     * 立即使用
     */
    @GET("task-proxy/task/car/review/startUsing")
    suspend fun startUsingCar(@Query("carId") carId: String): BaseBean<FerryReviewBean>

    /**
     * 取消申请
     */
    @GET("task-proxy/task/car/review/cancelApply")
    suspend fun cancelReviewApply(@Query("auditNo") auditNo: String): BaseBean<*>

    /**
     * 待审核清单
     */
    @GET("task-proxy/task/car/review/pendingList")
    suspend fun getPendingReviewList(@Query("pageNumber") pageNumber: Int): BaseBean<FerryDataClass.FerryListBean>

    /**
     * 已经通过的清单
     */
    @GET("task-proxy/task/car/review/queryPassedPage")
    suspend fun getPassedReviewPage(@Query("pageNumber") pageNumber: Int): BaseBean<FerryDataClass.FerryListBean>

    /**
     * 获取审核结果
     */
    @GET("task-proxy/task/car/review/result")
    suspend fun getReviewResult(@Query("auditNo") auditNo: String): BaseBean<FerryReviewBean>


    /**
     * Fetches car details for a task before pick-up, using both carId and taskNo as required query
     * parameters; neither may be null. It decodes into TakeCarDetailBean, the same model as
     * getWorkingCarDetail below, so one screen model can show either response.
     */
    @GET("work-proxy/work/carWork/pickCarDetail")
    suspend fun getPickCarDetail(@Query("carId") carId: String, @Query("taskNo") taskNo: String): BaseBean<TakeCarDetailBean>

    /**
     * Same query shape and result type as getPickCarDetail, but calls the workingCarDetail path,
     * so only the endpoint differs between the two.
     */
    @GET("work-proxy/work/carWork/workingCarDetail")
    suspend fun getWorkingCarDetail(@Query("carId") carId: String, @Query("taskNo") taskNo: String): BaseBean<TakeCarDetailBean>

    /**
     * 待审核举报列表
     */
    @GET("work-proxy/work/ReportReview/pendingList")
    suspend fun getPendingReportList(@Query("pageNumber") pageNumber: Int): BaseBean<VerifyBean.VerifyListModel>

    /**
     * 已审核举报列表
     */
    @GET("work-proxy/work/ReportReview/auditedList")
    suspend fun getAuditedReportList(@Query("pageNumber") pageNumber: Int): BaseBean<VerifyBean.VerifyListModel>

    /**
     * 油费报销
     */
    @POST("work-proxy/work/refuel/pay")
    suspend fun payRefuel(@Body params: ArrayMap<String, Any?>): BaseBean<Any>

    /**
     * 异常上报和解决
     */
    @POST("work-proxy/work/exceptionReportRecordRest/audit")
    suspend fun auditExceptionReport(@Body params: ArrayMap<String, Any>): BaseBean<Any>

    /**
     * 申请油费报销
     */
    @POST("work-proxy/work/carWork/reportOilFee")
    suspend fun reportOilFee(@Body params: ArrayMap<String, String?>): BaseBean<*>

    /**
     * 加油记录查询
     */
    @POST("refuel-proxy/refuel/refuelOrder/querySimpleRefuelOrderPageInfo")
    suspend fun querySimpleRefuelOrders(@Body params: ArrayMap<String, Any>): BaseBean<OilRecordsBean>

    /**
     * 停车费用-查询报销信息-work
     */
    @GET("work-proxy/work/formReport/getParkingFeeReport")
    suspend fun getParkingFeeReport(@Query("workNo") workNo: String): BaseBean<ParkingFeeInfoBean>

    /**
     * 查询高速路费、停车费 信息
     */
    @GET("work-proxy/work/formReport/getCommonFeeReport")
    suspend fun getCommonFeeReport(
        @Query("workNo") workNo: String,
        @Query("formCode") formCode: Int
    ): BaseBean<ParkingFeeInfoBean>

    /**
     * 高速路费、停车费-提交报销
     */
    @POST("work-proxy/work/formReport/reportCommonFee")
    suspend fun reportCommonFee(@Body params: ArrayMap<String, Any>): BaseBean<Any>

    /**
     * 获取加油站详情
     */
    @GET("refuel-proxy/refuel/gasStation/getNewGasStationDetail")
    suspend fun getGasStationDetail(
        @Query("gasId") gasId: String,
        @Query("operatorId") operatorId: String,
        @Query("phone") phone: String
    ): BaseBean<OilStationDetailBean>

    /**
     * 完成工作
     */
    @POST("work-proxy/work/workOperatorRest/finishWork")
    suspend fun finishWork(@Body params: ArrayMap<String, Any?>): BaseBean<FinishWorkBean>

    /**
     * 取消工作
     */
    @POST("work-proxy/work/workOperatorRest/cancel")
    suspend fun cancelWork(@Body params: ArrayMap<String, Any>): BaseBean<FinishWorkBean>

    /**
     * 取消申请工作
     */
    @POST("work-proxy/work/workOperatorRest/cancelApply")
    suspend fun cancelWorkApply(@Body params: ArrayMap<String, String>): BaseBean<*>

    /**
     * 获取到达车场时间
     */
    @GET("work-proxy/work/carWork/getPickCarEndTime")
    suspend fun getPickCarEndTime(@Query("taskNo") taskNo: String): BaseBean<ShuttleBean.EndTime>

    /**
     * 获取结算单详情
     */
    @GET("work-proxy/work/carWork/getSettleOrderDetail")
    suspend fun getSettleOrderDetail(@Query("workNo") workNo: String): BaseBean<ShuttleBean.SettleOrderDetail>

    /**
     * 完工时查询所有流转信息
     */
    @GET("work-proxy/work/carWorkRecord/getWorkStatusChangeRecord")
    suspend fun getWorkStatusChangeRecords(@Query("workNo") workNo: String): BaseBean<List<ShuttleBean.WorkStatusChangeRecord>>

    /**
     * 获取详情(送取车详情)
     */
    @GET("work-proxy/work/carWork/getFinishWorkDetail")
    suspend fun getFinishWorkDetail(
        @Query("carId") carId: String, @Query("workNo") workNo: String
    ): BaseBean<FinishWorkDetailBean>

    /**
     * 检查违章限制
     */
    @GET("work-proxy/work/workOperatorRest/checkPeccancyLimit")
    suspend fun checkTrafficViolation()
            : BaseBean<CheckTrafficViolationBean>

}
