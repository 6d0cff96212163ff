/*
 * Open root type of the values held in BaseViewModel's LiveData.
 */
package com.dalvivo.newbase.viewmodel

open class ViewState
