/*
 * Reads, writes and deletes string values through a content resolver, one URI per key under the
 * given provider URI; DCContentProvider implements that layout.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.ContentValues
import android.net.Uri

/** Reads and writes a DCContentProvider; onComplete runs on the main looper after construction. */
class DBHelper(activity: Activity, private val m_uri: Uri, onComplete: () -> Unit) {
    private val m_resolver = activity.contentResolver

    init {
        Helper.runOnMainThread(onComplete)
    }

    private fun keyUri(key: String) = Uri.withAppendedPath(m_uri, key)

    fun getValue(key: String): String? =
            m_resolver.query(keyUri(key), null, null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }

    fun setValue(key: String, value: String) {
        m_resolver.insert(keyUri(key), ContentValues().apply { put(DCContentProvider.VALUE, value) })
    }

    fun removeValue(key: String) {
        m_resolver.delete(keyUri(key), null, null)
    }

    companion object staticFields {
        enum class dbKeys(private val m_key: String) {
            USER_ID("user_id");

            fun get_key(): String = m_key
        }
    }
}
