/*
 * Looks up a stored user id by opening each content provider in m_contentProviders in turn, one at
 * a time. Each provider is opened through a DBHelper whose callback runs when the provider is
 * ready. The first provider holding an id ends the search, and an id found elsewhere is copied
 * into our own provider. If no provider has an id, our own provider is opened, and m_onComplete
 * runs in both cases. The companion keeps the last constructed instance so that static calls can
 * read, save or delete the id through its current m_dbHelper.
 */
package com.quanevo.dominiclub

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlin.jvm.JvmStatic

class UserInfoHelper(fragmentActivity: FragmentActivity, onComplete: () -> Unit) 
{
    /**
     * Search position in m_contentProviders. Only continueFindUserId advances it.
     */
    private var m_crtContentProvider = 0
    /**
     * Deletion position. It is kept apart from the search index and reset to 0 by deleteUserId.
     */
    private var m_crtContentProviderToDeleteFrom = 0
    /**
     * Reassigned each time a provider is opened. The companion's reads and writes go to whichever
     * provider was opened last.
     */
    private var m_dbHelper: DBHelper? = null
    private var m_onComplete: () -> Unit
    private var m_contentProviders = ArrayList<String>()

    init
    {
        m_onComplete = onComplete
        // The most recently constructed helper replaces any earlier one for all companion calls.
        m_instance = this
        m_contentProviders = DCContentProvider.getDCContentProviders(fragmentActivity)

        Helper.runOnMainThread {
            findUserIdFromContentProviders(fragmentActivity)
        }
    }

    private fun continueFindUserId(fragmentActivity: FragmentActivity)
    {
        m_crtContentProvider++

        findUserIdFromContentProviders(fragmentActivity)
    }    

    private fun findUserIdFromContentProviders(fragmentActivity: FragmentActivity)
    {
        // getOrNull returns null once the index passes the end, which ends the search. With two
        // providers, indices 0 and 1 are tried, and index 2 falls through to our own provider.
        val contentProvider = m_contentProviders.getOrNull(m_crtContentProvider)

        // No provider had a user id: fall back to our own provider
        if (contentProvider == null)
        {
            m_dbHelper = DBHelper(fragmentActivity, DCContentProvider.Companion.contentProviderStuff.contentUri) {
                continueLoading()
            }

            return
        }

        val contentProviderUri = Uri.parse(contentProvider)

        m_dbHelper = DBHelper(fragmentActivity, contentProviderUri) 
        {
            // This runs inside the ready callback, so the value comes from the provider just
            // opened.
            val userId = m_dbHelper?.getValue(DBHelper.staticFields.dbKeys.USER_ID.get_key())

            if (userId != null)
            {
                // An id read from our own provider is not saved again; an id found in another
                // provider is copied into ours.
                if (!DCContentProvider.isOurProvider(contentProvider))
                {
                    // saveUserId writes through m_dbHelper, so m_dbHelper is pointed at our own
                    // provider before the save.
                    m_dbHelper = DBHelper(fragmentActivity, DCContentProvider.Companion.contentProviderStuff.contentUri) {}
                    saveUserId(userId)
                }
                    
                continueLoading()
            }
            else
            {
                // The next provider is opened only from this callback, so providers are tried
                // strictly in order.
                continueFindUserId(fragmentActivity)
            }
        }
    }

    private fun removeUserIdFromContentProviders(fragmentActivity: FragmentActivity, onComplete: () -> Unit)
    {
        val contentProvider = m_contentProviders.getOrNull(m_crtContentProviderToDeleteFrom)

        if (contentProvider == null)
        {
            // Once every provider has been visited, m_dbHelper is left on our own provider before
            // onComplete runs.
            m_dbHelper = DBHelper(fragmentActivity, DCContentProvider.Companion.contentProviderStuff.contentUri) {
                onComplete()
            }

            return
        }

        val contentProviderUri = Uri.parse(contentProvider)
    
        m_dbHelper = DBHelper(fragmentActivity, contentProviderUri) 
        {
            val userId = m_dbHelper?.getValue(DBHelper.staticFields.dbKeys.USER_ID.get_key())
            if (userId != null) {
                m_dbHelper?.removeValue(DBHelper.staticFields.dbKeys.USER_ID.get_key())
            }

            // The index is advanced before recursing. Otherwise the same provider would be opened
            // again without end.
            m_crtContentProviderToDeleteFrom++

            removeUserIdFromContentProviders(fragmentActivity, onComplete)
        }
    }

    private fun getCrtFirebaseUser(): FirebaseUser?
    {
        return FirebaseAuth.getInstance(Helper.dominiClubFBInstance).currentUser
    }

    private fun continueLoading()
    {
        m_onComplete()
    }

    companion object staticFields {

        private var m_instance: UserInfoHelper? = null
    
        private fun getInstance(): UserInfoHelper?
        {
            return m_instance
        }

        fun getCrtUserId(): String
        {
            // An empty string stands for no user, and isLoggedIn depends on it.
            val instance = getInstance() ?: return ""
            
            // A signed-in Firebase user takes precedence over any stored id.
            val currentUser = instance.getCrtFirebaseUser()

            if (currentUser != null)
            {
                return currentUser.uid
            }

            // Without a Firebase user, this reads whichever provider m_dbHelper last opened: our
            // own once the search has ended.
            return instance.m_dbHelper?.getValue(DBHelper.staticFields.dbKeys.USER_ID.get_key()) ?: ""
        }

        @JvmStatic
        fun isLoggedIn(): Boolean = getCrtUserId().isNotEmpty()

        fun saveUserId(userId: String)
        {
            val instance = getInstance() ?: return

            instance.m_dbHelper?.setValue(DBHelper.staticFields.dbKeys.USER_ID.get_key(), userId)
        }

        fun deleteUserId(fragmentActivity: FragmentActivity, onComplete: () -> Unit)
        {
            // This does nothing, and onComplete is never called, if no helper has been
            // constructed.
            val instance = getInstance() ?: return

            instance.m_crtContentProviderToDeleteFrom = 0
            instance.removeUserIdFromContentProviders(fragmentActivity, onComplete)            
        }        
    }

}
