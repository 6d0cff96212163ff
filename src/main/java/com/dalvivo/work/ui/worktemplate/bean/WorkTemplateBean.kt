package com.dalvivo.work.ui.worktemplate.bean

/**
 * 工单展示模板DTO
 * @param  identity 模板id
 * @param  name 模板名称
 * @param  renderControls 渲染控件
 * @param  baseData 基本数据
 * @param  dataPool 数据池
 */
data class WorkTemplateBean(
    val identity: Int,
    val name: String,
    val renderControls: List<RenderControl>,
    val baseData: BaseData,
    val dataPool: DataPool,
) {
    /**
     * 控件
     * @param  identity 控件id
     * @param  requirement 是否必需
     * @param  show true显示、false隐藏
     * @param  data 控件数据
     */
    data class RenderControl(
        val identity: Int,
        val requirement: Boolean,
        val show: Boolean,
        val data: ControlData
    )

    /**
     * 控件数据
     * @param  value 值
     * @param  text 文案
     * @param  url 跳转地址
     * @param  iconText 信息提示
     * @param  pictures 图片
     * @param  activityId 行程id
     * @param  pickStatus 接车状态
     * @param  customData 定制化数据
     */
    data class ControlData(
        val value: String,
        val text: String,
        val url: String,
        val pictures:List<String>?,
        val iconUrl: String,
        val iconText: String,
        val activityId: String,
        val pickStatus: Int,
        val customData: CustomData
    )

    /**
     *  定制化
     * @param  text 文案
     * @param  gasId 加油id
     * @param  operatorId 加油人code
     * @param  dalvivoToken token
     * @param  dalvivoUserId 用户ID
     * @param  dalvivoPhoneNumber 手机号
     * @param  rescueStatusDesc 任务状态描述
     * @param  rescueStatus 任务状态true("启动任务")、false("停止任务")
     * @param  bizNo 任务单号
     * @param  enabledOfflineRefuel 是否开启线下加油
     * @param  chargeStatus 收费状态
     * @param  dataList 加油站信息
     */
    data class CustomData(
        val text: String,
        val gasId: String,
        val operatorId: String,
        val dalvivoToken: String,
        val dalvivoUserId: String,
        val dalvivoPhoneNumber: String,
        val orderId: String,
        val rescueStatusDesc: String?,
        val rescueStatus: Boolean?,
        val bizNo: String?,
        val enabledOfflineRefuel: Boolean?,
        val chargeStatus: Int?,
        val dataList: List<RecommendOilParkingData>?
    )

    /**
     * 推荐加油站
     * @param  longitude 经度
     * @param  latitude 纬度
     * @param  parkingAddress 地址
     * @param  gasName 加油站名称
     * @param  gasId 加油站id
     * @param  operatorId 供应商id
     */
    data class RecommendOilParkingData(
        val longitude: Double,
        val latitude: Double,
        val parkingAddress: String,
        val gasName: String,
        val gasId: String,
        val operatorId: String
    )

    /**
     * 接还车停车场信息
     * @param  returnParking 还车点停车场
     * @param  pickParking 接车点停车场
     * @param  viaParkings 经过点停车场
     */
    data class ParkingPoints(
        val pickParking: ParkingData?,
        val returnParking: ParkingData?,
        val viaParkings: List<ParkingData>
    )

    /**
     * 停车场信息
     * @param  parkingId 停车场id
     * @param  parkingName 停车场名称
     * @param  electronicFenceUrl 围栏URL
     * @param  pickCarElectronicFenceUrl 接车打卡电子围栏
     * @param  returnCarElectronicFenceUrl 还车打卡电子围栏
     * @param  longitude 经度
     * @param  latitude 纬度
     * @param  entranceLongitude 车场入口经度
     * @param  entranceLatitude 车场入口纬度
     * @param  parkPlaceCount 车场总车位数量
     * @param  useParkPlaceCount 车场可用车位数量
     * @param  parkingKind 点位类型
     * @param parkingAddress 停车场地址
     * @param points 围栏坐标
     */
    data class ParkingData(
        val parkingId: String,
        val parkingName: String,
        val parkingLabel: String,
        val longitude: Double,
        val latitude: Double,
        val parkingAddress: String,
        val entranceLongitude: Double?,
        val entranceLatitude: Double?,
        val electronicFenceUrl: String,
        val pickCarElectronicFenceUrl: List<String>?,
        val returnCarElectronicFenceUrl: List<String>?,
        val parkingKind: Int,
        val parkPlaceCount: Int,
        val useParkPlaceCount: Int,
        val points: List<Points>?
    ) {
        /**
         * 点位信息
         * @param  lat 纬度
         * @param  lon 经度
         */
        data class Points(
            var lat: Double,
            var lon: Double
        )
    }

    /**
     * 基本数据
     *@param  taskCode 任务id
     *@param  taskNo 任务no
     *@param  carId 车id
     *@param  plateNum 车牌号
     *@param  workUserId 员工id
     *@param  workNo 工单no
     */
    data class BaseData(
        val taskCode: String,
        val taskNo: String,
        val carId: String,
        val plateNum: String?,
        val workNo: String,
        val workUserId: String
    )

    /**
     * 数据池
     *@param  trafficRestriction true限行、false不限行
     *@param  pickCharging true充电、false不充电
     *@param  carTrack 轨迹经纬度
     *@param  nearlyParkings 附近的停车场
     *@param  parkingPoints 接还车停车场信息
     */
    data class DataPool(
        val trafficRestriction: Boolean,
        val pickCharging: Boolean?,
        val carTrack: Point,
        val nearlyParkings: List<ParkingData>?,
        val parkingPoints: ParkingPoints?
    )

    /**
     * 轨迹
     */
    data class Point(
        val coordinates: Array<Double>?,
        val type: String
    ) {
        // 数组，我们手动重写equals和hashCode不然重新生成实例时会不相等
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The exact runtime class must match, so no other type is ever equal to a Point, and
            // the cast below cannot fail.
            if (javaClass != other?.javaClass) return false

            other as Point

            // Null is handled on both sides: two nulls are equal, while null against any array,
            // even an empty one, is unequal.
            if (coordinates != null) {
                if (other.coordinates == null) return false
                // Arrays are compared element by element, so two Points built from separate arrays
                // holding the same values, such as [116.4, 39.9], are equal. The default data
                // class equals would compare array references and report them unequal.
                if (!coordinates.contentEquals(other.coordinates)) return false
            } else if (other.coordinates != null) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            // This must agree with equals: the hash is taken from the array contents, so equal
            // coordinates give equal hashes. A null array hashes to 0, matching the rule that two
            // null arrays are equal.
            var result = coordinates?.contentHashCode() ?: 0
            // The type hash is mixed in with the usual factor 31, so Points with the same
            // coordinates but a different type usually hash apart.
            result = 31 * result + type.hashCode()
            return result
        }
    }
}
