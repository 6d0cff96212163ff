/*
 * A suspending failure callback that takes a scope, an error message and a numeric code, and does
 * nothing with any of them.
 */
package com.dalvivo.work.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

private class ReportVirtualLocationOnFailure : suspend (CoroutineScope, String, Int) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope, message: String, code: Int) {
        // The error is ignored.
    }
}
