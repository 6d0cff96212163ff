/*
 * Wraps one training step's data as a nullable map of string keys to arbitrary values.
 */
package com.dalvivo.certification.ui.train.model

import androidx.collection.ArrayMap

data class TrainStepBean(val stepInfo: ArrayMap<String, Any?>?) {
}
