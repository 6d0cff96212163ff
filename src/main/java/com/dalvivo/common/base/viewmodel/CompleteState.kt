package com.dalvivo.common.base.viewmodel

/**
 * Single shared instance, like EmptyState: the request has finished.
 */
object CompleteState : ViewModelBase()
