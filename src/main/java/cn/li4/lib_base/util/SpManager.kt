/*
 * A process-wide key-value store backed by one private SharedPreferences file. Callers must call
 * init with a Context before any getter or setter touches the lateinit field. Getters come in
 * pairs: one takes an explicit fallback, and the other supplies false, null, 0 or 0f. Each put or
 * remove takes a fresh editor, commits it synchronously and returns the object, so chained writes
 * are still separate commits.
 */
package cn.li4.lib_base.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 存储管理
 */
object SpManager {

    /**
     * Reading this before init throws UninitializedPropertyAccessException, which is why init must
     * run first.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * This is a getter, so every access opens a new Editor, and changes staged on one Editor are
     * invisible to the next. For that reason each writer below commits in the same expression.
     */
    private val editor get() = prefs.edit()

    private const val PREFS_NAME = "ztbl"

    /**
     * A second call replaces the instance, but the name is fixed, so it still points at the same
     * file.
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String?, defaultVal: Boolean): Boolean {
        return prefs.getBoolean(key, defaultVal)
    }

    fun getBoolean(key: String?): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun getString(key: String?, defaultVal: String?): String? {
        return prefs.getString(key, defaultVal)
    }

    fun getString(key: String?): String? {
        return prefs.getString(key, null)
    }

    fun getInt(key: String?, defaultVal: Int): Int {
        return prefs.getInt(key, defaultVal)
    }

    fun getInt(key: String?): Int {
        return prefs.getInt(key, 0)
    }

    fun getFloat(key: String?, defaultVal: Float): Float {
        return prefs.getFloat(key, defaultVal)
    }

    fun getFloat(key: String?): Float {
        return prefs.getFloat(key, 0f)
    }

    fun getLong(key: String?, defaultVal: Long): Long {
        return prefs.getLong(key, defaultVal)
    }

    fun getLong(key: String?): Long {
        return prefs.getLong(key, 0)
    }

    fun getStringSet(key: String?, defaultVal: Set<String>?): Set<String>? {
        return prefs.getStringSet(key, defaultVal)
    }

    fun getStringSet(key: String?): Set<String>? {
        return prefs.getStringSet(key, null)
    }

    fun getAll(): Map<String, *> {
        return prefs.all
    }

    fun putString(key: String?, value: String?): SpManager {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        editor.putString(key, value).commit()
        return this
    }

    fun putInt(key: String?, value: Int): SpManager {
        editor.putInt(key, value).commit()
        return this
    }

    fun putFloat(key: String?, value: Float): SpManager {
        editor.putFloat(key, value).commit()
        return this
    }

    fun putLong(key: String?, value: Long): SpManager {
        editor.putLong(key, value).commit()
        return this
    }

    fun putBoolean(key: String?, value: Boolean): SpManager {
        editor.putBoolean(key, value).commit()
        return this
    }

    fun remove(key: String?): SpManager {
        editor.remove(key).commit()
        return this
    }

    fun clear() {
        editor.clear().commit()
    }
}
