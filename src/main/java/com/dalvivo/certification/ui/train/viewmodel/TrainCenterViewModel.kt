/*
 * Turns training-center UI requests into calls on the inherited model. Each public method passes
 * its arguments unchanged to one matching model call. None returns a value or keeps state of its
 * own.
 */
package com.dalvivo.certification.ui.train.viewmodel

import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.newbase.viewmodel.BaseViewModel

class TrainCenterViewModel : BaseViewModel<TrainCenterModel>() {

    /**
     * Tells BaseViewModel which model class to use, matching the type parameter, so model exposes
     * the calls below.
     */
    override fun getBaseModelClass(): Class<TrainCenterModel> = TrainCenterModel::class.java

    /** 获取线下培训信息*/
    fun loadOfflineTrainInfo(workCityId: Int) {
        model.getOfflineTrainInfo(workCityId)
    }

    /**
     * 获取技能视频列表信息
     * @param userId Int
     */
    fun loadSkillList(userId: Int) {
        model.getSkillList(userId)
    }

    /**
     * 初始化培训中心信息
     */
    fun getLiveDataInternal() {
        model.getTrainInfo()
    }

    /**
     * 参加考试
     */
    fun joinExam(exId: Int) {
        model.postJoinExam(exId)
    }

    /**
     * 完成视频快照列表
     * @param userId Int
     */
    fun loadCompleteList(userId: Int) {
        model.getCompleteList(userId)
    }

    /**
     * 接单必看视频列表
     * @param userId Int
     */
    fun loadTrainMustList(userId: Int) {
        model.getTrainMustList(userId)
    }

    /**
     * 提交最新训信息
     * @param trainId 更新后的培训Id
     * @param exId 更新后的考试Id
     */
    fun submitTrainType(trainId: Int, exId: Int) {
        // Both ids go to postTrainType in this same order, trainId then exId.
        model.postTrainType(trainId, exId)
    }

    /** 搜索视频列表*/
    fun searchData(keywords: String, userId: Int) {
        model.getSearchData(keywords, userId)
    }
}
