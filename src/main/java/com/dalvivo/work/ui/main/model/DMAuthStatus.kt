/*
 * Source-only annotation listing DM auth status Int codes; negatives mark logout states, and 1 to
 * 9 run from unreserved through practical and platform results.
 */
package com.dalvivo.work.ui.main.model

@Retention(AnnotationRetention.SOURCE)
annotation class DMAuthStatus {
    companion object {

        const val LOGOUT = -2
        const val LOGOUTING = -1
        const val UNRESERVE = 1
        const val UNSIGNIN = 2
        const val UNARRIVE = 3
        const val SIGNED = 4
        const val PRACTICAL_SUCCESS = 5
        const val PRACTICAL_FAILED = 6
        const val PLATFORM_ING = 7
        const val PLATFORM_SUCCESS = 8
        const val PLATFORM_FAILED = 9

    }
}
