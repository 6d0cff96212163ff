/*
 * Carries a company name, role name and numeric status, with two status codes.
 */
package com.dalvivo.center.ui.company.model

data class CompanyStatusBean(
    val companyName: String,
    val status: Int,
    val roleName: String,
) {

    companion object {
        const val ING_STATUS = 1
        const val SUCCESS_STATUS = 2
    }
}
