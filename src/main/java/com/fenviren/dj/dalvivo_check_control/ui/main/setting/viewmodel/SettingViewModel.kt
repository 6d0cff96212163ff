package com.fenviren.dj.dalvivo_check_control.ui.main.setting.viewmodel

import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

/**
 * The settings screen makes no requests; its actions run in the activity.
 */
class SettingViewModel : BaseViewModel()
