/*
 * Holds an optional string-to-string map, which may itself be null.
 */
package com.dalvivo.work.ui.checkclean.model

data class CheckLocationsBean(
        val locationEnum: Map<String, String>?,
)
