/*
 * Asks the API for a new token and reports each stage to the view as a ViewState: ValueState while
 * loading, EmptyViewState once loaded, ErrorInfo with message and code on failure, and TokenState
 * with the token on success.
 */
package com.dalvivo.newcommon.webview.model

import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.api.ApiFactory

class WebViewModel : BaseModel() {
    /**
     * The token may be null; the activity then stores an empty string in preferences.
     */
    class TokenState(val token: String?): ViewState()

    fun refreshDalviVoToken() {
        requestData<String>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { t, _ ->
                mBaseLiveData.value = TokenState(t)
            }
            request {
                ApiFactory.createApi().newDalvivoToken()
            }
        }
    }
}
