package com.fenviren.dj.dalvivo_check_control.ui.main.search.model

/**
 * One search history entry: key is the car or parking id, value the text shown, car tells a car
 * (true) from a parking (false).
 */
data class HistoryBean(val key: String, val value: String, val car: Boolean = false)
