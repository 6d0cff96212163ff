/*
 * Open, empty base type that the state classes in this package extend.
 */
package com.dalvivo.common.base.viewmodel

open class ViewModelBase
