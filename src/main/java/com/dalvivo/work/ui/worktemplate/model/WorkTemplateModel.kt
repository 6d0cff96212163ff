/*
 * An empty model with no members, adding nothing to BaseModel.
 */
package com.dalvivo.work.ui.worktemplate.model

import com.dalvivo.newbase.model.BaseModel

class WorkTemplateModel : BaseModel()
