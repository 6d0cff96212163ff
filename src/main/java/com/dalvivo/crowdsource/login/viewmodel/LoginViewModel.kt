/*
 * Drives phone-number login and publishes every step on one LiveData. requestVerifyCode sends the
 * SMS code through the inherited sendSmsCode, which reports on the same loginState. loginByLocal
 * sets up LoginHelper and passes it a block that calls the private login. login builds the request
 * parameters, calls LoginRepository, and on success saves the token and city code to
 * AppPreferences and CacheStore before emitting LoginSuccess. Its other handlers emit ErrorInfo or
 * EmptyState instead.
 */
package com.dalvivo.crowdsource.login.viewmodel

import android.app.Activity
import android.os.Build
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.crowdsource.R
import com.dalvivo.crowdsource.api.LoginRepository
import com.dalvivo.crowdsource.login.base.DefaultLoginCallback
import com.dalvivo.crowdsource.login.base.LoginHelper
import com.dalvivo.crowdsource.login.model.LoginBean
import com.dalvivo.newcommon.cache.CacheStore

class LoginViewModel : CommonViewModel() {
    private val apiRepository: LoginRepository by lazy { LoginRepository() }

    /**
     * Shared by the SMS and login flows, so one observer sees loading, error, empty and success
     * states from both.
     */
    private val loginState = MutableLiveData<ViewModelBase>()
    fun getLoginState(): LiveData<ViewModelBase> {
        return loginState
    }

    fun requestVerifyCode(phoneNum: String) {
        sendSmsCode(loginState, phoneNum)
    }

    private val userLogin: LoginHelper by lazy { LoginHelper() }
    fun loginByLocal(context: Activity, phoneNum: String, verifyCode: String) {
        // The activity and callback are set before login is called, so the helper has both when it
        // runs the block.
        userLogin.initActivity(context)
        userLogin.initLoginCallback(DefaultLoginCallback())
        userLogin.login {
            login(phoneNum, verifyCode)
        }
    }

    /**
     * 构建登录参数
     * @param phoneNum String
     * @param verifyCode String
     * @return ArrayMap<String, String>
     */
    private fun buildLoginParams(phoneNum: String, verifyCode: String): ArrayMap<String, String> {
        val map = ArrayMap<String, String>()
        map.put("phoneNum", phoneNum)
        map.put("verifyCode", verifyCode)
        // Device brand, model and OS release are sent along with the phone number and code.
        map.put("phoneBrand", Build.BRAND)
        map.put("phoneModel", Build.MODEL)
        map.put("phoneSysNo", Build.VERSION.RELEASE)
        map.put("adCode", AppPreferences.instance.adCode)
        return map
    }

    fun cancelJobs() {
        try {
            // Deletes every row from msgDao on an IO coroutine.
            CoroutineHelper.launchIO {
                AppDatabase.getDatabase().msgDao().deleteAll()
            }
        } catch (ignored: Throwable) {
        }
    }


    private fun login(phoneNum: String, verifyCode: String) {
        val map = buildLoginParams(phoneNum, verifyCode)
        launchOnUITryCatch({
            loginState.value = CodeState(R.string.dialog_login)
            apiRepository.login(map)
        }, {
            val loginBean = it.result
            // A missing bean or token is stored as an empty string.
            AppPreferences.instance.setToken(loginBean?.token ?: "")
            // Falls back to the AMap-located city when the response gives none, and the
            // change-city code copies that result.
            var cityCode = loginBean?.cityCode ?: AppPreferences.instance.getAMapLocCityCode()
            AppPreferences.instance.setCityCode(cityCode)
            AppPreferences.instance.setChangeCityCode(AppPreferences.instance.cityCode)

            CacheStore.instance.put("token", AppPreferences.instance.token, 2)
            CacheStore.instance.put("cityCode", AppPreferences.instance.cityCode, 2)


            // The located coordinates replace the saved ones only when the server's city matches
            // the located city.
            if (loginBean?.cityCode == AppPreferences.instance.locCityCode) {
                AppPreferences.instance.setLat(AppPreferences.instance.locLat)
                AppPreferences.instance.setLng(AppPreferences.instance.locLng)
            }
            loginState.value = LoginSuccess(loginBean)
        }, { msg, code ->
            loginState.value = ErrorInfo(msg, code)
        }, {
            loginState.value = EmptyState
        }, true)
    }

    class LoginSuccess(val bean: LoginBean?) : ViewModelBase()
}
