/*
 * Serializable latitude and longitude pair whose coordinates can be reassigned in place.
 */
package com.dalvivo.work.ui.car.model

import java.io.Serializable

data class Points (
     var lat: Double,
     var lon: Double
): Serializable
