/*
 * Models one fuel grade with its integer prices and the nozzles serving it; all fields are
 * read-only except the selected flags on the grade and on each nozzle, and gunNos may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

data class OilPricesInfo(
        /**
         * 油名称
         */
        val oilName: String,
        /**
         * 油编号
         */
        val oilNo: Int,
        /**
         * 油类型
         */
        val oilType: Int,
        /**
         * 成本价
         */
        val priceGun: Int,
        /**
         * 官方价格
         */
        val priceOfficial: Int,
        /**
         * 单位 升
         */
        val priceUnit: Int,
        /**
         * 对应的枪信息
         */
        val gunNos: List<GunNosInfo>?,
        /**
         * 是否选中
         */
        var selected: Boolean
) {
    /**
     * Equality and hashCode include selected, so toggling it changes how two nozzles compare.
     */
    data class GunNosInfo(
            /**
             * 枪ID
             */
            val id: Int,
            /**
             * 枪名字
             */
            val name: String,
            /**
             * 是否选中
             */
            var selected: Boolean
    )
}
