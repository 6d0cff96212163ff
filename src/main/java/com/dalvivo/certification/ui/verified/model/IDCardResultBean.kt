/*
 * Carries an ID-card check result, where code 3 (SUCCESS) means success.
 */
package com.dalvivo.certification.ui.verified.model

data class IDCardResultBean(
    val code: Int?,
    val desc: String?
) {
    companion object {
        /**
         * 成功状态
         */
        const val SUCCESS = 3
    }
}
