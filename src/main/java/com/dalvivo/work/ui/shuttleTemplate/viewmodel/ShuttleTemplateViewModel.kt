/*
 * Ties BaseViewModel to ShuttleTemplateModel through getBaseModelClass and adds no members of its
 * own.
 */
package com.dalvivo.work.ui.shuttleTemplate.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleTemplateModel

class ShuttleTemplateViewModel: BaseViewModel<ShuttleTemplateModel>() {
    override fun getBaseModelClass(): Class<ShuttleTemplateModel> {
        return ShuttleTemplateModel::class.java
    }
}
