/*
 * Builds a store invite link that carries the current user's id, puts it into the localized invite
 * message and opens the system share chooser. showShareDialog starts this chain, which runs
 * straight through the two stage functions. On the receiving side, onLinkReceived takes the
 * invitedBy value from an incoming link and stores it in Helper.m_gameInfo.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Intent
import android.net.Uri

class DynamicLinkHelper {
    companion object {
        private const val STORED_INVITE_LINK_KEY: String = "STORED_INVITE_LINK_KEY"

        fun getGPLinkByPkg(id: String, shortLink: Boolean): String {
            return if (shortLink) "market://details?id=$id" else "https://play.google.com/store/apps/details?id=$id"
        }

        fun stage1LinkGeneration(activity: Activity) {
            val link = Uri.parse(getGPLinkByPkg(activity.packageName, false)).buildUpon()
                    .appendQueryParameter("invitedBy", UserInfoHelper.getCrtUserId()).build()
            stage2TextGeneration(activity, link.toString())
        }

        fun stage2TextGeneration(activity: Activity, shortDynamicLink: String) {
            showShareDialogInternal(
                    activity,
                    activity
                            .getString(R.string.token_invite_friend_msg)
                            .replace("%game_dynamic_link%", shortDynamicLink)
            )
        }

        private fun showShareDialogInternal(activity: Activity, textToShare: String) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, textToShare)
            }

            val shareIntent = Intent.createChooser(
                    sendIntent,
                    activity.getString(R.string.token_invite_friend)
            )
            activity.startActivity(shareIntent)
        }

        @JvmStatic
        fun showShareDialog(activity: Activity) {
            stage1LinkGeneration(activity)
        }

        @JvmStatic
        fun onLinkReceived(deeplink: String) {
            // The whole string is decoded first, so a fully encoded link becomes parseable. Only
            // the first invitedBy key is used, and a link without it leaves m_invitedBy unchanged.
            val deeplinkUri = Uri.parse(Uri.decode(deeplink))
            for (key in deeplinkUri.queryParameterNames) {
                if (!key.equals("invitedBy")) continue
                deeplinkUri.getQueryParameter(key)?.let {
                    Helper.m_gameInfo.m_invitedBy = it
                }
                break
            }
        }
    }
}
