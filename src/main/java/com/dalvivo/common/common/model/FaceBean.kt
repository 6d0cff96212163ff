/*
 * Carries the face-recognition bizToken returned by the token endpoints, possibly null.
 */
package com.dalvivo.common.common.model

data class FaceBean(
        val bizToken: String?
)
