/*
 * Holds three nullable flags saying whether oil, parking or charging-pile parking fees repeat.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model

data class FeeRepeatBean(

    // 油费是否重复
    var oilFeeRepeat: Boolean?,

    // 停车费是否重复
    var parkingFeeRepeat: Boolean?,

    // 电桩停车费是否重复
    var chargeParkingFeeRepeat: Boolean?

)
