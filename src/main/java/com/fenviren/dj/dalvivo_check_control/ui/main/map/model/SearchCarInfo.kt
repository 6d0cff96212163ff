/*
 * Mutable holder for a car's plate, parking id, car id and coordinates; jump page, task number and
 * show type may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

data class SearchCarInfo(
   var plateNum: String,
   var parkingId: String,
   var carId: String,
   var lat:Double,
   var lon:Double,
   var jumpPage: String?,
   var taskNo: String?,
   var showType: Int?)
