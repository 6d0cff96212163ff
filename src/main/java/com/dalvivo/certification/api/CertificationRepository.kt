/*
 * Forwards requests to the shared CertificationApi and returns each Deferred without awaiting it,
 * so callers decide when to await and how to handle failures. It covers only part of the
 * interface: member info, online-training completion, exams, training lists, driver verification,
 * license status and ID-card saving. The class holds no state, so separate instances behave
 * identically.
 */
package com.dalvivo.certification.api

import androidx.collection.ArrayMap
import com.dalvivo.certification.ui.driverlicense.model.DriverLicenseResultBean
import com.dalvivo.certification.ui.train.model.ExamAnswerBean
import com.dalvivo.certification.ui.train.model.ExamBean
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.model.TrainMainBean
import com.dalvivo.certification.ui.train.model.TrainPictureBean
import com.dalvivo.certification.ui.verified.model.DalviVoMemberInfoBean
import com.dalvivo.certification.ui.verified.model.IDCardResultBean
import com.dalvivo.common.base.bean.BaseBean
import kotlinx.coroutines.Deferred

class CertificationRepository {

    /**
     * 获取会员信息
     */
    fun getMemberInfo(): Deferred<BaseBean<DalviVoMemberInfoBean>> {
        // getCertificationApiService is called on every request but returns one lazily built
        // instance, so the first call through any method also creates the Retrofit service.
        return getCertificationApiService().queryDalvivoUserInfo()
    }

    /**
     * 完成线上阶段培训
     */
    fun finishOnlineTrain(map: ArrayMap<String, Any>): Deferred<BaseBean<Any>> {
        return getCertificationApiService().finishOnlineTrain(map)
    }

    /**
     * 开始考试
     */
    fun startExam(trainId: Int): Deferred<BaseBean<ExamBean>> {
        return getCertificationApiService().startExam(trainId)
    }

    /**
     * 结束考试
     */
    fun endExam(examAnswerBean: ExamAnswerBean): Deferred<BaseBean<ExamResultBean>> {
        return getCertificationApiService().endExam(examAnswerBean)
    }

    /**
     * 获取培训主类型列表
     */
    fun getTrainMainList():Deferred<BaseBean<List<TrainMainBean>>>{
        return getCertificationApiService().showTrainTypes()
    }

    /**
     * 查询图文类培训
     */
    fun queryTrainPictures(trainId:Int):Deferred<BaseBean<List<TrainPictureBean>>>{
        return getCertificationApiService().queryTrainPictures(trainId)
    }

    /**
     * 驾照验证
     */
    fun authDriver(map: ArrayMap<String, Any?>): Deferred<BaseBean<IDCardResultBean>> {
        // The map is passed through unchanged, and any null values it holds are left for the
        // converter to handle.
        return getCertificationApiService().authDriver(map)
    }


    /**
     * 获取驾照认证状态
     */
    fun getDriverLicenseAuth(): Deferred<BaseBean<DriverLicenseResultBean>> {
        return getCertificationApiService().getDriverLicenseAuth()
    }

    /**
     * 保存身份证信息
     */
    fun saveIdCardInfo(map: ArrayMap<String, Any>): Deferred<BaseBean<IDCardResultBean>> {
        // The method name differs, but this calls the saveCwIdCardInfo endpoint and returns the
        // same result type.
        return getCertificationApiService().saveCwIdCardInfo(map)
    }
}
