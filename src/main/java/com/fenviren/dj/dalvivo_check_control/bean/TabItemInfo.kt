/*
 * Holds one tab's fragment class with the string and drawable resources for its label and icon.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

data class TabItemInfo(var fragmentClass: Class<out Fragment>, @StringRes var nameResource: Int, @DrawableRes var iconResource: Int)
