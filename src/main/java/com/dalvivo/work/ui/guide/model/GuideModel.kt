/*
 * An empty model for the guide screen that adds nothing to BaseModel.
 */
package com.dalvivo.work.ui.guide.model

import com.dalvivo.newbase.model.BaseModel

class GuideModel: BaseModel()
