/*
 * Pairs a list of company id and name entries with a lastPage flag.
 */
package com.dalvivo.center.ui.company.model

data class CompanyBean(
    val lastPage: Boolean,
    val list: List<CompanyInfo>
) {
    data class CompanyInfo(
        val companyId: String,
        val companyName: String
    )
}
