/*
 * Declares Glide's application module; having no overrides, it keeps Glide's default setup.
 */
package com.fenviren.dj.dalvivo_check_control.common.glide

import com.bumptech.glide.module.AppGlideModule

class CustomAppGlideModule : AppGlideModule()
