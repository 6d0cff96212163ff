/*
 * Wraps the login request: login passes the field map straight to userLogin on the shared service.
 */
package com.dalvivo.crowdsource.api

import androidx.collection.ArrayMap
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.crowdsource.login.model.LoginBean
import kotlinx.coroutines.Deferred

class LoginRepository {

    fun login(map: ArrayMap<String, String>): Deferred<BaseBean<LoginBean>> {
        return mAppAPiService.userLogin(map)
    }

}
