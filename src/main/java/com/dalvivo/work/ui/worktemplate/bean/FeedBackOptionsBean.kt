/*
 * Holds one feedback option: a label, a value and untyped nested children.
 */
package com.dalvivo.work.ui.worktemplate.bean

data class FeedBackOptionsBean(
    val children: List<Any>,
    val label: String,
    val value: String
)
