/*
 * Serializable photo entry in which only value is reassignable and may be null.
 */
package com.dalvivo.work.ui.carorder.bean

import java.io.Serializable

data class PhotoInfo(val key: String, val label: String, var value: String?) : Serializable
