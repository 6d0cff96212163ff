/*
 * A ViewState subclass with no data, for signalling an empty state.
 */
package com.dalvivo.newbase.viewmodel

class EmptyViewState : ViewState()
