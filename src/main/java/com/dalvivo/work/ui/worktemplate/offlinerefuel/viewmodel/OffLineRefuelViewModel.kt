/*
 * Passes an offline refuel parameter map straight to OffLineRefuelModel, the model type this view
 * model declares through getBaseModelClass.
 */
package com.dalvivo.work.ui.worktemplate.offlinerefuel.viewmodel

import androidx.collection.ArrayMap
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.offlinerefuel.model.OffLineRefuelModel

/**
 * 离线加油
 */
class OffLineRefuelViewModel : BaseViewModel<OffLineRefuelModel>() {

    override fun getBaseModelClass() = OffLineRefuelModel::class.java

    /**
     * 加油
     */
    fun submitParams(map: ArrayMap<String, String?>) {
        // Nothing is filtered or checked here, so null values in the map reach the model as they
        // are.
        model.reportOffLineRefuelData(map)
    }
}
