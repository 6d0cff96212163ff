/*
 * Carries a car's fuel recommendation: the car, its parking spot, a contact number and per-grade
 * entries, all Serializable so the whole object can go through Java serialization.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

import java.io.Serializable

data class OilRecommendBean(

    /**
     * 车Id
     */
    var carId: String,

    /**
     * 停车位ID
     */
    var oilParkingId: String,

    /**
     * 客服电话
     */
    var sim: String,

    /**
     * 加油详情集合
     */
    var oilPriceList: List<OilRecommendInfoBean>
) : Serializable {

    /**
     * Must stay Serializable, or serializing the outer bean with its list fails.
     */
    data class OilRecommendInfoBean(
        /**
         * 油品编号
         */
        var oilNo: String,

        /**
         * 油品名称
         */
        var oilName: String,

        /**
         * 汽油单价
         */
        var priceUnit: String,

        /**
         * 油类型
         */
        var oilType: String,

        /**
         * 加满油的总价格
         */
        var priceTotal: Double
    ) : Serializable
}
