/*
 * The fragment class, title string resource and icon drawable resource for one tab.
 */
package com.dalvivo.base.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

data class TabItemInfo(
        var fragmentClass: Class<out Fragment>,
        @StringRes var nameResource: Int,
        @DrawableRes var iconResource: Int
)
