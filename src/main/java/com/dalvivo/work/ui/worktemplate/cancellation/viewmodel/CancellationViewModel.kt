package com.dalvivo.work.ui.worktemplate.cancellation.viewmodel

import androidx.collection.ArrayMap
import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.cancellation.model.CancellationModel

class CancellationViewModel : BaseViewModel<CancellationModel>() {
    /**
     * Tells the base class which model type backs this view model.
     */
    override fun getBaseModelClass(): Class<CancellationModel> = CancellationModel::class.java

    /**
     * Loads the options for the given feedback id.
     */
    fun getFeedBackOptions(feedBackId: Int) {
        // Returns nothing, so callers get no options back from this call itself.
        model.getFeedBackOptions(feedBackId)
    }

    /**
     * Sends the cancellation feedback with the given parameters.
     */
    fun submitCancellation(params: ArrayMap<String, Any?>) {
        model.sendFeedBack(params)
    }
}
