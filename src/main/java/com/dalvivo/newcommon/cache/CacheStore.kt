/*
 * Keeps key-value data in two MMKV stores: one opened in multi-process mode and one default store.
 * The caller's type argument picks the store, and only MMKV.MULTI_PROCESS_MODE selects the shared
 * one. Strings, Ints, Booleans, Floats and Longs are written natively. Any other value goes
 * through Java serialization and is stored as a URL-encoded string, which reading reverses. On
 * get, the passed value serves as both the default and the type tag that picks the decode method.
 */
package com.dalvivo.newcommon.cache

import android.content.Context
import com.tencent.mmkv.MMKV
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

object CacheStore {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: CacheStore
        get() = this


    private lateinit var mMultiProcessMMKV: MMKV

    private lateinit var mSingleMMKV: MMKV

    /**
     * Must run once before any put or get, since both lateinit stores are assigned only here;
     * MMKV.initialize has to come first so the stores can be opened.
     */
    fun init(context: Context) {
        MMKV.initialize(context)
        mMultiProcessMMKV = MMKV.mmkvWithID("mmkvCSMultiProcessId", MMKV.MULTI_PROCESS_MODE)
        mSingleMMKV = MMKV.mmkvWithID("mmkvCSMainId")
    }


    /**
     * A type of null or any value other than MMKV.MULTI_PROCESS_MODE writes to the single-process
     * store.
     */
    fun <T> put(key: String, any: T, type: Int?) {
        if (type == MMKV.MULTI_PROCESS_MODE) {
            putMultiProcess(key, any)
        } else {
            putSingle(key, any)
        }
    }


    /**
     * The result is decoded according to the runtime type of any, which is also returned as the
     * default when the key is absent.
     */
    fun <T> get(key: String, any: T, type: Int?): T {
        return if (type == MMKV.MULTI_PROCESS_MODE) {
            getMultiProcess(key, any)
        } else {
            getSingle(key, any)
        }
    }

    /**
     * putMultiProcess(T被封装在Bean中使用)，先调用serialize()序列化为String,再call put()存为string format
     * putMultiProcess(T） 直接调call put()存储,不用序列化
     */
    private fun <T> putMultiProcess(key: String, any: T) {
        // The when checks the runtime value, so a Double or any other object falls into the
        // serialized else branch, and writeObject needs it to be Serializable.
        with(mMultiProcessMMKV) {
            when (any) {
                is String -> encode(key, any)
                is Int -> encode(key, any)
                is Boolean -> encode(key, any)
                is Float -> encode(key, any)
                is Long -> encode(key, any)
                else -> encode(key, serialize(any))
            }
        }

    }

    private fun <T> putSingle(key: String, any: T) {
        with(mSingleMMKV) {
            when (any) {
                is String -> encode(key, any)
                is Int -> encode(key, any)
                is Boolean -> encode(key, any)
                is Float -> encode(key, any)
                is Long -> encode(key, any)
                else -> encode(key, serialize(any))
            }
        }

    }


    /**
     *  保存(序列化)对象
     * @param obj
     * @return writeString
     */
    private fun <T> serialize(obj: T): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream: ObjectOutputStream
        objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(obj)
        // ISO-8859-1 maps every byte from 0 to 255 to one char, so no byte is lost. URL-encoding
        // then makes the text ASCII: for example, byte 0xAC becomes char U+00AC and then %C2%AC.
        var writeString = String(byteArrayOutputStream.toByteArray(), Charset.forName("ISO-8859-1"))

        writeString = URLEncoder.encode(writeString, "UTF-8")

        objectOutputStream.close()
        byteArrayOutputStream.close()
        return writeString
    }


    /**
     * 读取(反序列化)对象
     * @return
     */
    private fun <T> getSingle(key: String, baseBean: T): T {
        return with(mSingleMMKV) {
            // For objects the default is serialized and passed to decodeString, so a missing key
            // deserializes into a copy of baseBean rather than null, which is what the !! relies
            // on.
            when (baseBean) {
                is String -> decodeString(key, baseBean) as T
                is Int -> decodeInt(key, baseBean) as T
                is Boolean -> decodeBool(key, baseBean) as T
                is Float -> decodeFloat(key, baseBean) as T
                is Long -> decodeLong(key, baseBean) as T
                else -> deserialize(decodeString(key, serialize(baseBean))!!) as T
            }
        }
    }

    private fun <T> deserialize(str: String): T {
        // Reverses serialize step by step: URL-decode, then turn the ISO-8859-1 chars back into
        // the original bytes before readObject.
        val redStr: String = URLDecoder.decode(str, "UTF-8")
        val byteArrayInputStream = ByteArrayInputStream(
            redStr.toByteArray(Charset.forName("ISO-8859-1"))
        )
        val objectInputStream = ObjectInputStream(byteArrayInputStream)
        val obj = objectInputStream.readObject()
        objectInputStream.close()
        byteArrayInputStream.close()
        // The cast to T is unchecked, so a stored object of another class fails only where the
        // caller uses the result as T.
        return obj as T
    }


    /**
     * 读取(反序列化)对象
     * @return
     */
    private fun <T> getMultiProcess(key: String, baseBean: T): T {
        return with(mMultiProcessMMKV) {
            when (baseBean) {
                is String -> decodeString(key, baseBean) as T
                is Int -> decodeInt(key, baseBean) as T
                is Boolean -> decodeBool(key, baseBean) as T
                is Float -> decodeFloat(key, baseBean) as T
                is Long -> decodeLong(key, baseBean) as T
                else -> {
                    // Same default-by-serialization path as getSingle, but against the
                    // multi-process store.
                    deserialize(decodeString(key, serialize(baseBean))!!) as T
                }
            }

        }

    }


}
