/*
 * Adds nothing to BaseViewModel; both WeChat entry activities use it.
 */
package com.dalvivo.common.wxapi.viewmodel

import com.dalvivo.common.base.viewmodel.BaseViewModel

class WXViewModel : BaseViewModel() {
}
