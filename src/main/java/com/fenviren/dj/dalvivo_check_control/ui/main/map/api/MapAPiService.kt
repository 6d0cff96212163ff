/*
 * Declares the map screen's HTTP endpoints as a Retrofit interface. The endpoints cover car
 * lookup, parking details and task lists, grabbing a car, rescue warnings, details, progress and
 * commands, work countdowns, user activity and running a service task at once. Retrofit turns each
 * method into a request, and each one returns a Deferred that callers await; its result wraps the
 * payload in BaseBean. Lookups use GET with query parameters. The parking-task query and the
 * rescue commands POST an ArrayMap that the Retrofit converter writes as the request body.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.api

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.GrabCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueMsgInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueWarnBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.UserActivityInfo
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * No path starts with a slash, so Retrofit resolves each one against the base URL's full path, not
 * the host root. Deferred return types only work if the Retrofit instance creating this interface
 * has a call adapter that produces Deferred. In grabCar, a null parkingId makes Retrofit omit that
 * query parameter, and both Booleans go out as true or false. destineServiceTask is a POST whose
 * task number travels only in the query string, with no body parameter. goRescue and sendRescueMsg
 * return BaseBean<Any>, so their payload has no fixed type.
 */
interface MapAPiService {
    /**
     * 查询车辆信息
     */
    @GET("car/queryCarInfo")
    fun queryCarInfo(@Query("carId") carId: String): Deferred<BaseBean<SearchCarInfo>>

    /**
     * P单详情
     */
    @GET("parking/getParkingDetailAndCarList")
    fun getParkingDetail(@Query("parkingId") parkingId: String): Deferred<BaseBean<ParkingInfo>>

    /**
     * 抢车
     */
    @GET("work/grabcar")
    fun grabCar(
        @Query("carId") carId: String,
        @Query("tipToFreeCar") freeCar: Boolean,
        @Query("tipForComposeTask") composeTask: Boolean,
        @Query("parkingId") parkingId: String?
    ): Deferred<BaseBean<GrabCarBean>>

    /**
     * 地图页获取救援信息
     */
    @GET("rescue/rescueWarn")
    fun getRescueWarn(): Deferred<BaseBean<List<RescueWarnBean>>>

    /**
     * 查询停车场任务信息
     */
    @POST("parking/getParkingTaskInfo")
    fun getParkingTaskInfo(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<List<MapParkingBean>>>

    /**
     * 制定任务 工单倒计时
     */
    @GET("work/getWorkCountdown")
    fun getWorkCountdown(): Deferred<BaseBean<List<PopWorkBean>>>

    /**
     * 获取用户活动信息
     */
    @GET("user/getActivity")
    fun getUserActivity(): Deferred<BaseBean<List<UserActivityInfo>>>

    /**
     * 命令性质 去救援
     */
    @POST("rescue/go")
    fun goRescue(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<Any>>

    /**
     * 命令性质 发送消息
     */
    @POST("rescue/sendMsg")
    fun sendRescueMsg(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<Any>>

    /**
     * 获取救援详情
     */
    @GET("rescue/getRescue")
    fun getRescue(@Query("taskNo") taskNo: String): Deferred<BaseBean<RescueInfo>>

    /**
     * 获取救援进度
     */
    @GET("rescue/getRescueDetail")
    fun getRescueDetail(@Query("taskNo") taskNo: String): Deferred<BaseBean<RescueMsgInfo>>

    /**
     * 小组任务任务立即执行
     */
    @POST("service/task/destine")
    fun destineServiceTask(@Query("serviceTaskNo") serviceTaskNo: String): Deferred<BaseBean<Any>>
}
