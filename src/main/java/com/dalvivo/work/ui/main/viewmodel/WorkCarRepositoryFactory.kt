/*
 * A factory singleton that builds a new WorkCarRepository on every call.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.work.api.WorkCarRepository

private object WorkCarRepositoryFactory : Function0<WorkCarRepository> {

    override operator fun invoke(): WorkCarRepository =
        WorkCarRepository()
}
