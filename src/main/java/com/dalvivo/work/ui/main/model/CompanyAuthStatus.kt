/*
 * Source-only annotation grouping company auth status Int codes, numbered 0 through 3.
 */
package com.dalvivo.work.ui.main.model

@Retention(AnnotationRetention.SOURCE)
annotation class CompanyAuthStatus {
    companion object {

        const val INIT = 0
        const val ING = 1
        const val SUCCESS = 2
        const val FAILED = 3

    }
}
