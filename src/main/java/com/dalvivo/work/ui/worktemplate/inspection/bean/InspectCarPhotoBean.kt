package com.dalvivo.work.ui.worktemplate.inspection.bean

/**
 * 验车上传拍照图片bean
 */
data class InspectCarPhotoBean(var localPhotoPath: String?,var remotelyPhotoPath: String?, val photoDesc: String?){
}
