/*
 * One selectable date: a Long date, its display strings, and a mutable selected flag.
 */
package com.dalvivo.certification.ui.assessment.model

data class AssessmentDateBean(
    val date: Long,
    val dateStr: String,
    val weekStr: String,
    var selected: Boolean
)
