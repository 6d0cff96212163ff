package com.dalvivo.certification.api

import android.util.ArrayMap
import com.dalvivo.certification.ui.train.model.TrainComplete
import com.dalvivo.certification.ui.train.model.TrainInfo
import com.dalvivo.certification.ui.train.model.TrainOfflineBean
import com.dalvivo.certification.ui.train.model.TrainSkill
import com.dalvivo.network.bean.BaseBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Unlike CertificationApi, these are suspend functions, so they need no Deferred adapter but must
 * be called from a coroutine. They return com.dalvivo.network.bean.BaseBean, which is a different
 * type from the common BaseBean. List queries page through pageNumber. joinTraining takes
 * android.util.ArrayMap rather than the androidx map, so maps built for CertificationApi cannot be
 * passed here.
 */
interface TrainApi {

    /**
     * 培训中心信息
     * center
     */
    @GET("train-proxy/train/phaseTwo/center")
    suspend fun getTrainCenter(): BaseBean<TrainInfo>

    /**
     * 培训分类列表
     * trainPage
     * @param trainType 培训类型
     */
    @GET("train-proxy/train/phaseTwo/trainPage")
    suspend fun queryTrainPage(@Query("pageNumber") pageNumber: Int, @Query("trainType") trainType: Int): BaseBean<TrainComplete>

    /**
     * 必过培训列表
     * mustPassed
     */
    @GET("train-proxy/train/phaseTwo/mustPassed")
    suspend fun queryMustPassedTrain(@Query("pageNumber") pageNumber: Int): BaseBean<TrainComplete>

    /**
     * 技能练习列表
     * skill
     */
    @GET("train-proxy/train/phaseTwo/skill")
    suspend fun querySkillTrain(@Query("pageNumber") pageNumber: Int): BaseBean<TrainSkill>

    /**
     * 历史课程列表
     * history
     */
    @GET("train-proxy/train/phaseTwo/history")
    suspend fun queryTrainHistory(@Query("pageNumber") pageNumber: Int): BaseBean<TrainComplete>

    /**
     * 搜索课程列表
     * search
     * @param keywords 搜索关键字
     */
    @GET("train-proxy/train/phaseTwo/search")
    suspend fun searchTrain(@Query("pageNumber") pageNumber: Int, @Query("keywords") keywords: String): BaseBean<TrainComplete>

    /**
     * 报名培训
     * joinTraining
     */
    @POST("train-proxy/train/phaseTwo/joinTraining")
    suspend fun joinTraining(@Body map: ArrayMap<String, Any>): BaseBean<TrainOfflineBean>

    /**
     * 课程详情
     * detail
     */
    @GET("train-proxy/train/phaseTwo/detail")
    suspend fun getTrainDetail(@Query("id") id: Int): BaseBean<TrainOfflineBean>

}
