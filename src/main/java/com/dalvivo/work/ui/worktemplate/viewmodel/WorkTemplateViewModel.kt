/*
 * Declares WorkTemplateModel as its model type and adds no behaviour of its own.
 */
package com.dalvivo.work.ui.worktemplate.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.worktemplate.model.WorkTemplateModel

/**
 * 作业模版
 */
class WorkTemplateViewModel : BaseViewModel<WorkTemplateModel>() {
    override fun getBaseModelClass() = WorkTemplateModel::class.java
}
