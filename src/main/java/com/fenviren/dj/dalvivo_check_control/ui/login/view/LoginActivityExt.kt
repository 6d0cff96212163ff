/*
 * Forwards the screen's phone and code fields to LoginViewModel; nothing happens when viewModel is
 * null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.login.view

fun LoginActivity.getAuthCode() {
    this.viewModel?.getAuthCode(getPhoneNumber())
}

fun LoginActivity.login() {
    this.viewModel?.login(getPhoneNumber(), getVerifyCode())
}
