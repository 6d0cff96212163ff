/*
 * A single shared ViewModelBase instance that carries no data.
 */
package com.dalvivo.common.base.viewmodel

object EmptyState: ViewModelBase()
