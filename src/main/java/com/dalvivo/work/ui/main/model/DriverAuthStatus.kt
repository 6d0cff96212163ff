/*
 * Driver auth status Int codes start at 1, unlike company codes at 0.
 */
package com.dalvivo.work.ui.main.model

@Retention(AnnotationRetention.SOURCE)
annotation class DriverAuthStatus {
    companion object {
        const val INIT = 1
        const val ING = 2
        const val SUCCESS = 3
        const val FAILED = 4
        const val FAILED_NOT_MATCH = 5

    }
}
