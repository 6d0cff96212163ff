/*
 * Exposes the Main, IO and Default coroutine dispatchers as properties of one shared object.
 */
package com.dalvivo.network.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object CoroutineDispatchers {

    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main

    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    val defaltDispatcher: CoroutineDispatcher = Dispatchers.Default

}
