/*
 * Holds one fiscal month's income total and a paged list of entries; every top-level field is
 * nullable.
 */
package com.dalvivo.center.ui.account.companyincome.bean

data class CompanyIncomeBean(
    val currentFiscalMonth: String?,
    val sum: Double?,
    val fiscalMonthStandard: String?,
    val pageInfo: PageInfo?
) {
    /**
     * lastPage marks the final page of the list.
     */
    data class PageInfo(
        val lastPage: Boolean,
        val list: List<CompanyIncomeInfo>?
    )

    data class CompanyIncomeInfo(
        val amountDesc: String,
        val fiscalMonth: String,
        val time: String,
        val tradeDesc: String
    )
}
