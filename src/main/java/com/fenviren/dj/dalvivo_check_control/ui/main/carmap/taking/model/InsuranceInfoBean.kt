/*
 * Pairs an insurance title with its description text.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class InsuranceInfoBean(val title: String, val desc: String)
