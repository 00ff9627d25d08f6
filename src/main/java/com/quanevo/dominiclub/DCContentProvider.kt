/*
 * Serves a key-value store backed by shared preferences, with one preferences file per URI
 * authority and the last path segment as the key. query returns zero or one row in the single
 * value column, insert stores a value, delete removes it, and update changes nothing. The
 * companion finds every installed provider of this class by scanning packages.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/** Keeps string values by key, each value at content://<authority>/<key>, so other club games can share them. */
class DCContentProvider : ContentProvider() {
    /**
     * The file is named after the authority, so two authorities routed here hold separate values.
     */
    private fun prefs(uri: Uri) = context!!.getSharedPreferences(uri.authority, Context.MODE_PRIVATE)

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(VALUE))
        prefs(uri).getString(uri.lastPathSegment, null)?.let { cursor.addRow(arrayOf(it)) }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // ContentValues without a value entry store null, which SharedPreferences treats as
        // removing the key.
        prefs(uri).edit().putString(uri.lastPathSegment, values?.getAsString(VALUE)).apply()
        return uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        prefs(uri).edit().remove(uri.lastPathSegment).apply()
        // Returns 1 even when the key was absent.
        return 1
    }

    override fun getType(uri: Uri): String? = null

    companion object {
        const val VALUE = "value"

        object contentProviderStuff {
            val contentUri: Uri = Uri.parse("content://com.quanevo.cc5.dccontentprovider")
        }

        /** Every installed provider of this class, ours among them. */
        fun getDCContentProviders(activity: Activity): ArrayList<String> {
            // Packages that declare no providers have a null array, hence orEmpty.
            val providers = activity.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS).flatMap { it.providers.orEmpty().asList() }
            return providers.filter { it.name == DCContentProvider::class.java.name }.mapTo(ArrayList()) { "content://" + it.authority }
        }

        fun isOurProvider(uri: String): Boolean = uri == contentProviderStuff.contentUri.toString()
    }
}
