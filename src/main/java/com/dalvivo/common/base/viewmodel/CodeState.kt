package com.dalvivo.common.base.viewmodel

/**
 * State carrying a bare integer code, 0 when none is given.
 */
class CodeState(val value: Int = 0) : ViewModelBase() {
    /** The same code as value. */
    val code: Int
        get() = value
}
