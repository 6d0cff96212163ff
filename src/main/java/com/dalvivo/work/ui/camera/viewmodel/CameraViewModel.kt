/*
 * ViewModel for the camera screen that adds nothing to BaseViewModel.
 */
package com.dalvivo.work.ui.camera.viewmodel

import com.dalvivo.common.base.viewmodel.BaseViewModel

class CameraViewModel : BaseViewModel() {
}
