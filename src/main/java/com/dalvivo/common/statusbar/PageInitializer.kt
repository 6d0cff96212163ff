/*
 * Setup steps a page implements: status bar, views, listeners and data.
 */
package com.dalvivo.common.statusbar

import android.view.View

interface PageInitializer {
    fun initStatusBar(color: Int, isDarkMode: Boolean? = null, view: View? = null)
    fun initView()
    fun initListener()
    fun initData()
}
