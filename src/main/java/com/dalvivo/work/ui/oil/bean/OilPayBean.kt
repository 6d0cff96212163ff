/*
 * Carries one refuelling payment record (task, car, station, photo URLs, gun, oil grade, prices,
 * litres and fuel-card amount); every property is a nullable var defaulting to null, so it can be
 * filled in step by step.
 */
package com.dalvivo.work.ui.oil.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class OilPayBean(
    var taskNo: String? = null,
    var carId: String? = null,
    // 油站id
    var gasId: String? = null,
    // 油站名
    var gasName: String? = null,
    // 油站照片url
    var photoUrl: List<String>? = null,
    // 加油屏幕照片url
    var gasScreenPhotoUrl: String? = null,
    // 加油后仪表盘照片url
    var afterPanelPhotoUrl: String? = null,
    // 加油枪编号
    var gunNo: Int? = null,
    var gunNoName: String? = null,
    // 油号名称
    var oilNoName: String? = null,
    // 油号
    var oilNo: Int? = null,
    var operatorId: String? = null,
    // 油枪单价
    var priceGun: Int? = null,
    // 卖出单价
    var priceUnit: Int? = null,
    // 升数
    var litre: Double? = null,
    // 油卡消费金额
    var amount: Int? = null
) : Parcelable
