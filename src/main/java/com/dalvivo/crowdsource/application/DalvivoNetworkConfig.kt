/*
 * Supplies the network setup settings; isDebug always returns false.
 */
package com.dalvivo.crowdsource.application

import android.app.Application
import com.dalvivo.network.api.INetworkRequiredInfo

class DalvivoNetworkConfig : INetworkRequiredInfo {

    constructor(application: Application){

    }

    override fun isDebug(): Boolean {
        return false
    }
}
