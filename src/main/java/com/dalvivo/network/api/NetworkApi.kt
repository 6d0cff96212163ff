/*
 * Contract for supplying a service's base URL and app key.
 */
package com.dalvivo.network.api

interface NetworkApi {

    fun getBaseUrl(): String

    fun getAppKey(): String
}
