/*
 * Opens the club screen when both of Helper's internet checks pass, and otherwise the no-internet
 * screen; @JvmStatic makes it callable from Java without the companion.
 */
package com.quanevo.dominiclub

import android.content.Intent

import androidx.fragment.app.FragmentActivity

class ActivityHelper {
    companion object {
        @JvmStatic
        fun showClubActivity(activity: FragmentActivity) {
            val intentActivity =
                    if (Helper.isInternetAvailable(activity) && Helper.isInternetConnection()) DCActivity::class.java
                    else NIActivity::class.java
            val intent = Intent(activity, intentActivity)
            activity.startActivity(intent)
        }
    }
}
