/*
 * Holds a city's code, name and optional coordinates as an entry that the indexablerv library can
 * index by name.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model

import me.yokeyword.indexablerv.IndexableEntity

/**
 * 实现IndexableEntity接口
 */
data class CityBean(
        var cityCode: String,
        var cityName: String? = "",
        val lat:Double?,
        val lon:Double?
) : IndexableEntity {

    /**
     * A null name indexes as an empty string.
     */
    override fun getFieldIndexBy() =cityName?:""
    override fun setFieldIndexBy(indexField: String?) {
        cityName=indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
    }

}
