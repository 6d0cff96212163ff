package com.dalvivo.base.push

import com.igexin.sdk.PushService

/**
 * The app's own Getui push service (Getui requires one, declared in the manifest). The SDK's
 * PushService does all the work; BaseActivity hands this class to PushManager.initialize.
 */
class GTPushService : PushService()
