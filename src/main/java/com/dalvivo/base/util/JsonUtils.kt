/*
 * Serializes objects with Gson and checks whether a string parses as a JSON object or array; a
 * bare number, string or literal counts as invalid.
 */
package com.dalvivo.base.util

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

object JsonUtils {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: JsonUtils
        get() = this


    @Throws(Exception::class)
    fun toJson(any: Any): String {
        // A new Gson instance is built on every call.
        return Gson().toJson(any)
    }

    @JvmStatic
    fun isValidJson(json: String): Boolean {
        return try {
            // The first value read decides the result; malformed input throws JSONException, which
            // is reported as false.
            when (val jsonElement = JSONTokener(json).nextValue()) {
                is JSONObject -> {
                    JSONObject(json)
                    true
                }
                is JSONArray -> {
                    JSONArray(json)
                    true
                }
                else -> false
            }
        } catch (e: JSONException) {
            false
        }
    }
}
