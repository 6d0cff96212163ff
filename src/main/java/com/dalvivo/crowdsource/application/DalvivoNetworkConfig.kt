package com.dalvivo.crowdsource.application

import android.app.Application
import com.dalvivo.network.config.INetworkRequiredInfo

class DalvivoNetworkConfig : INetworkRequiredInfo {

    constructor(application: Application){

    }

    /**
     * Always false; the constructor keeps nothing from application.
     */
    override fun isDebugMode(): Boolean {
        return false
    }
}
