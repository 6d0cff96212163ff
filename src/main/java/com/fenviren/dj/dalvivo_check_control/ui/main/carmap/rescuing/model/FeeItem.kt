/*
 * Holds one fee entry for a city: amount, item name or a separate other-item name, comment, two
 * photo lists, an update flag and optional vehicle identifiers.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model

data class FeeItem(
    var amount: Double?=null,
    var cityCode: String?=null,
    var cityName: String?=null,
    var comment: String?=null,
    var itemName: String?=null,
    var photoList: MutableList<String?>,
    var photoLocalList: MutableList<String?>?,
    var isUpdate: Boolean,
    var otherItemName:String?=null,
    var isOtherItem:Boolean=false,
    val plateNum: String? = null,
    val carId: String? = null
)
