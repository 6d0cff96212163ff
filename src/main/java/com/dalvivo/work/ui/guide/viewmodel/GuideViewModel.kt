/*
 * View model for the guide screen; it only names GuideModel as its model class.
 */
package com.dalvivo.work.ui.guide.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.guide.model.GuideModel

class GuideViewModel: BaseViewModel<GuideModel>() {

    override fun getBaseModelClass() = GuideModel::class.java
}
