/*
 * Callback with a single method that receives a text message.
 */
package com.dalvivo.common.statusbar

interface TextListener {
    fun onMessage(message: String)
}
