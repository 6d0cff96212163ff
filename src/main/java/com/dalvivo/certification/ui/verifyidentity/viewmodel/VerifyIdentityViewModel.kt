/*
 * An empty view model that gives VerifyIdentityActivity its BaseViewModel type and holds no state.
 */
package com.dalvivo.certification.ui.verifyidentity.viewmodel

import com.dalvivo.common.base.viewmodel.BaseViewModel

class VerifyIdentityViewModel : BaseViewModel() {

}
