/*
 * Holds the last sterilize time as a nullable Long.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class DisinfectionPhotoBean(val lastSterilizeTime: Long?)
