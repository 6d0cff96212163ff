/*
 * Holds one BonusDispatchApi proxy, built from RetrofitClient's Retrofit on first access and
 * reused after that.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

val mBonusDispatchApiService: BonusDispatchApi by lazy {
    RetrofitClient.getRetrofit().create(
        BonusDispatchApi::class.java,
    )
}
