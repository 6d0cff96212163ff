package com.dalvivo.work.ui.shuttleTemplate.model

import com.dalvivo.newbase.model.BaseModel

/**
 * @ Describe  通勤模版
 */
class ShuttleTemplateModel : BaseModel()
