/*
 * Holds a city's code, optional name and coordinates, and gives the name to the indexable list as
 * its sort and group field.
 */
package com.dalvivo.center.ui.citypicker.model

import me.yokeyword.indexablerv.IndexableEntity

data class CityBean(

    var cityCode: String,

    var cityName: String? = "",

    val lat:Double?,

    val lon:Double?

) : IndexableEntity {
    override fun getFieldIndexBy(): String = cityName ?: ""//提供排序字段
    override fun setFieldIndexBy(indexField: String?) {
        cityName=indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {

    }

}
