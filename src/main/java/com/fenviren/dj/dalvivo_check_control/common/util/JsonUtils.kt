/*
 * Gson helpers for converting between objects and JSON, plus a check that a string holds a JSON
 * object or array. Each call creates a new Gson.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object JsonUtils {
    fun toJson(any: Any): String {
        return Gson().toJson(any)
    }

    fun <T> fromJson(json: String?, clazz: Class<T>): T = Gson().fromJson(json, clazz)

    /**
     * Only the raw class of T reaches Gson, so its type arguments are lost.
     */
    inline fun <reified T> parseObject(json: String?): T = Gson().fromJson(json, T::class.java)

    fun isValidJson(json: String): Boolean {
        try {
            // Only objects and arrays count as valid, so "42" gives false, and malformed text such
            // as "{" throws a JSONException that is caught as false.
            val value = JSONTokener(json).nextValue()
            if (value is JSONObject) {
                JSONObject(json)
            } else if (value is JSONArray){
                JSONArray(json)
            } else {
                return false
            }
            return true
        } catch (ex: JSONException) {
            return false
        }
    }
}
