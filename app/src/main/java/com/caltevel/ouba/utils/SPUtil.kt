package com.caltevel.ouba.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.caltevel.ouba.OuBaApplication
import com.caltevel.ouba.data.TokenInfo
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * SharedPreferences store. Two-argument calls use the default file; three-argument calls name
 * the file (a null name means the default file). Serializable objects are kept as Base64 text.
 */
object SPUtil {
    private const val DEFAULT_FILE = "ouba_sp"

    private fun sp(file: String?): SharedPreferences =
        OuBaApplication.appContext.getSharedPreferences(file ?: DEFAULT_FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(key: String, value: Any?) = put(null, key, value)

    @JvmStatic
    fun put(file: String?, key: String, value: Any?) {
        val editor = sp(file).edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Serializable -> {
                val bytes = ByteArrayOutputStream()
                ObjectOutputStream(bytes).use { it.writeObject(value) }
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
            }
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The stored text, or "" when there is none. */
    @JvmStatic
    fun getString(key: String): String = sp(null).all[key] as? String ?: ""

    @JvmStatic
    fun getBoolean(key: String): Boolean = sp(null).all[key] as? Boolean ?: false

    @JvmStatic
    fun getLong(file: String?, key: String): Long = (sp(file).all[key] as? Number)?.toLong() ?: 0L

    /** The stored object, or an empty TokenInfo when nothing (readable) is stored. */
    @JvmStatic
    fun getObject(file: String?, key: String): Any {
        val text = sp(file).all[key] as? String ?: return TokenInfo()
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() }
        } catch (e: Exception) {
            null
        } ?: TokenInfo()
    }

    @JvmStatic
    fun remove(file: String?, key: String) = sp(file).edit().remove(key).apply()
}
