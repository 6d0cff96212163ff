/*
 * Holds one nullable user mode string; equality compares only that string.
 */
package com.dalvivo.center.ui.main.model

data class SwitchWorkModeBean(
    val userModel: String?
)
