/*
 * A ViewState carrying one Int value, which is 0 when omitted.
 */
package com.dalvivo.newbase.viewmodel

class ValueState(val value: Int = 0) : ViewState()
