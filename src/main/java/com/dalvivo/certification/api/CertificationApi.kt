/*
 * Declares the Retrofit endpoints for identity and driver verification, member info, reservations,
 * and training and exams, split across paths under user-proxy and train-proxy. Each method only
 * describes a request: Retrofit builds the implementation from the annotations, putting @Query
 * parameters into the URL and serializing @Body objects with the converter configured on the
 * Retrofit instance. Every method returns a Deferred wrapping a BaseBean, so the Retrofit instance
 * that creates this interface needs a call adapter that produces Deferred, and callers await the
 * result inside a coroutine. CertificationApiService.kt builds the single shared instance, and
 * CertificationRepository forwards to some of its methods.
 */
package com.dalvivo.certification.api

import androidx.collection.ArrayMap
import com.dalvivo.certification.ui.assessment.model.AssessmentBean
import com.dalvivo.certification.ui.assessment.model.AssessmentDateBean
import com.dalvivo.certification.ui.driverlicense.model.DriverLicenseResultBean
import com.dalvivo.certification.ui.train.model.ExamAnswerBean
import com.dalvivo.certification.ui.train.model.ExamBean
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.model.TrainMainBean
import com.dalvivo.certification.ui.train.model.TrainPictureBean
import com.dalvivo.certification.ui.train.model.TrainStepBean
import com.dalvivo.certification.ui.train.model.TrainVideoBean
import com.dalvivo.certification.ui.verified.model.DalviVoMemberInfoBean
import com.dalvivo.certification.ui.verified.model.IDCardResultBean
import com.dalvivo.certification.ui.verified.model.UserInfoBean
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.common.common.model.FaceResultBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Body maps differ in nullability: modifyDestine, authDriver, completeCarRecord and destine take
 * ArrayMap<String, Any?>, so their entries may hold null. saveCwIdCardInfo, finishOnlineTrain and
 * authFace take ArrayMap<String, Any>, which Kotlin callers cannot fill with null values. Whether
 * a null entry is sent as a JSON null or dropped depends on the converter. completeCarRecord is
 * the only endpoint that mixes both kinds of parameter, sending trainId in the URL and the map in
 * the body. startExam and endExam are separate calls, and nothing in this interface ties an
 * ExamAnswerBean to the exam that startExam opened.
 */
interface CertificationApi {

    /**
     * 获取个人中心信息
     */
    @GET("user-proxy/user/userInfoRest/loadUserCenterInfo")
    fun loadUserCenterInfo(): Deferred<BaseBean<UserInfoBean>>

    /**
     * 修改预约
     */
    @POST("user-proxy/user/thirdAuthenticationRest/modifyDestine")
    fun modifyDestine(@Body map: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>

    /**
     * 保存身份证信息
     */
    @POST("user-proxy/user/identificationRest/saveCwIdCardInfo")
    fun saveCwIdCardInfo(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<IDCardResultBean>>

    /**
     * 获取会员信息
     */
    @GET("user-proxy/user/identificationRest/queryDalvivoUserInfoById")
    fun queryDalvivoUserInfo(): Deferred<BaseBean<DalviVoMemberInfoBean>>

    /**
     * 完成线上阶段培训
     */
    @POST("train-proxy/train/phaseTwo/finishOnlineTrain")
    fun finishOnlineTrain(@Body map: ArrayMap<String, Any>):Deferred<BaseBean<Any>>

    /**
     * 进入考试
     */
    @GET("train-proxy/train/trainExamRest/startExam")
    fun startExam(@Query("trainId") trainId:Int):Deferred<BaseBean<ExamBean>>

    /**
     * 结束考试
     */
    @POST("train-proxy/train/trainExamRest/endExam")
    fun endExam(@Body examAnswerBean: ExamAnswerBean):Deferred<BaseBean<ExamResultBean>>

    /**
     * 获取培训主类型列表
     */
    @GET("train-proxy/train/trainTypeRest/show")
    fun showTrainTypes():Deferred<BaseBean<List<TrainMainBean>>>

    /**
     * 查询图文类培训
     */
    @GET("train-proxy/train/trainRest/queryContent")
    fun queryTrainPictures(@Query("trainId") trainId:Int):Deferred<BaseBean<List<TrainPictureBean>>>

    /**
     * 上传人脸
     */
    @POST("user-proxy/user/identificationRest/authFace")
    fun authFace(@Body map: ArrayMap<String, Any>):Deferred<BaseBean<FaceResultBean>>

    /**
     * 验证司机信息
     */
    @POST("user-proxy/user/identificationRest/driverAuth")
    fun authDriver(@Body map: ArrayMap<String, Any?>):Deferred<BaseBean<IDCardResultBean>>

    /**
     * 查询考核日期列表
     */
    @GET("train-proxy/train/trainInviteRest/queryTrainDateInfo")
    fun queryTrainDateInfo():Deferred<BaseBean<List<AssessmentDateBean>>>

    /**
     * 查询考核详情
     */
    @GET("train-proxy/train/trainInviteRest/queryWeekInfoResponse")
    fun queryWeekInfo(@Query("inviteDate") inviteDate:Long):Deferred<BaseBean<AssessmentBean>>

    /**
     * 开始培训步骤
     */
    @GET("train-proxy/train/trainRest/startStep")
    fun startTrainStep(@Query("trainId") trainId:Int,@Query("trainStepCode") trainStepCode:Int):Deferred<BaseBean<TrainStepBean>>

    /**
     * 查询视频类培训
     */
    @GET("train-proxy/train/trainRest/queryTrainVideoInfo")
    fun queryTrainVideoInfo(@Query("trainId") trainId: Int): Deferred<BaseBean<TrainVideoBean>>

    /**
     * 完成车辆操作记录
     */
    @POST("train-proxy/train/trainRest/carRecordOver")
    fun completeCarRecord(@Query("trainId") trainId:Int,@Body map:ArrayMap<String,Any?>):Deferred<BaseBean<Any>>

    /**
     * 提交预约
     */
    @POST("user-proxy/user/thirdAuthenticationRest/destine")
    fun destine(@Body map: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>

    /**
     * 查询驾照认证状态
     */
    @GET("user-proxy/user/driver-license-auth")
    fun getDriverLicenseAuth(): Deferred<BaseBean<DriverLicenseResultBean>>

}
