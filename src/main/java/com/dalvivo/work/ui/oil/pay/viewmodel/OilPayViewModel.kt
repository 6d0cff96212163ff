/*
 * Payment view model that hands a filled payment bean to its model's oil fee call.
 */
package com.dalvivo.work.ui.oil.pay.viewmodel

import com.dalvivo.newbase.viewmodel.BaseViewModel
import com.dalvivo.work.ui.oil.bean.OilPayBean
import com.dalvivo.work.ui.oil.pay.model.OilPayModel

class OilPayViewModel : BaseViewModel<OilPayModel>() {
    override fun getBaseModelClass(): Class<OilPayModel> {
        return OilPayModel::class.java
    }

    /**
     * Passes the bean through without any checks.
     */
    fun pay(oilPayBean: OilPayBean) {
        model.payOilFee(oilPayBean)
    }
}
