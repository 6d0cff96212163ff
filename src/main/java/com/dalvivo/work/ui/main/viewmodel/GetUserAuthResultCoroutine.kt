/*
 * A suspending function object that takes a coroutine scope and has no effect when invoked.
 */
package com.dalvivo.work.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

private class GetUserAuthResultCoroutine : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Nothing to do.
    }
}
