/*
 * Hosts the club screen: it refreshes club data through Helper, then draws one of two layouts
 * depending on whether a user is logged in. Sign-in runs in the FirebaseUI activity, whose result
 * comes back in onActivityResult and drives onLogin and, for new accounts, onRegistration. Each
 * async step is wrapped in startLoading(true) and startLoading(false), so input stays locked until
 * its callback finishes. Login, registration and close events go to native code through the
 * external callbacks.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse

class DCActivity : AppCompatActivity() {
    /**
     * Ties the sign-in activity's result back to onActivityResult; results with any other request
     * code are ignored.
     */
    private val RC_SIGN_IN = 12345
    private var m_authProviders: ArrayList<AuthUI.IdpConfig> = ArrayList<AuthUI.IdpConfig>()

    /**
     * Bodies are native code bound through JNI; calling one before its native library is loaded
     * throws UnsatisfiedLinkError.
     */
    external fun onDominiClubClosedCallback()
    external fun onLoginCallback()
    external fun onRegistrationCallback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(R.layout.dominiclub_activity_main)

        // The spinner shows and input is locked until the first refresh ends; onResume, which
        // follows onCreate, draws the screen meanwhile from the state Helper already holds.
        startLoading(true)
        continueLoading()
    }

    fun continueLoading() {
        Helper.updateDominiClubInfo(this) {
            setupGui()
            startLoading(false)
        }
    }

    /**
     * true locks input and shows the bar; false unlocks input and hides it with GONE. Calls are
     * not counted, so one false undoes any number of earlier trues.
     */
    fun startLoading(needToStart: Boolean) {
        val bar = findViewById<ProgressBar>(R.id.progressBar)
        if (needToStart) {
            Helper.enableUserInput(this, false)
            bar.visibility = View.VISIBLE
        } else {
            Helper.enableUserInput(this, true)
            bar.visibility = View.GONE
        }
    }

    /**
     * Redraws on each return to the foreground, for example after the sign-in or share activity
     * closes, so the screen matches the current login state.
     */
    override fun onResume() {
        super.onResume()
        setupGui()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK counts, so a cancelled flow changes nothing; a null response or isNewUser
        // false skips onRegistration.
        if (requestCode == RC_SIGN_IN) {
            val response = IdpResponse.fromResultIntent(data)

            if (resultCode == Activity.RESULT_OK) {
                onLogin()
                if (response?.isNewUser ?: false) onRegistration()
            }
        }
    }

    fun addSignInMethodIfEnabled(keyId: Int, authMethod: AuthUI.IdpConfig) {
        // The resource's entry name, not its boolean value, is the config key:
        // R.bool.sign_in_google_enabled becomes "sign_in_google_enabled".
        val methodId = resources.getResourceEntryName(keyId)
        val enabled = Helper.getConfigBooleanValue(methodId)
        if (enabled) m_authProviders.add(authMethod)
    }

    fun createAuthProvidersList() {
        // Cleared first so repeated logins don't add a provider twice; the add order (email,
        // Facebook, Google) is the order given to the sign-in screen.
        m_authProviders.clear()
        addSignInMethodIfEnabled(R.bool.sign_in_email_enabled, AuthUI.IdpConfig.EmailBuilder().build())
        addSignInMethodIfEnabled(R.bool.sign_in_facebook_enabled, AuthUI.IdpConfig.FacebookBuilder().build())
        addSignInMethodIfEnabled(R.bool.sign_in_google_enabled, AuthUI.IdpConfig.GoogleBuilder().build())
        onAuthProvidersListCreated()
    }

    /**
     * The sign-in UI is bound to Helper.dominiClubFBInstance with Smart Lock off, and its result
     * returns under RC_SIGN_IN.
     */
    fun onAuthProvidersListCreated() {
        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance(Helper.dominiClubFBInstance)
                        .createSignInIntentBuilder()
                        .setAvailableProviders(m_authProviders)
                        .setIsSmartLockEnabled(false)
                        .build(),
                RC_SIGN_IN
        )
    }

    fun login() {
        startLoading(true)
        // Refreshing first means an outage reported since the screen opened stops the sign-in
        // flow; setupGui then swaps the login button for the status message.
        Helper.updateDominiClubInfo(this) {
            startLoading(false)
            if (Helper.isServiceDown(this)) {
                setupGui()
            } else {
                createAuthProvidersList()
            }
        }
    }

    fun onLogin() {
        startLoading(true)

        // The GUI is redrawn and onLoginCallback fired only after both the balance upload and the
        // refresh call back.
        UserInfoHelper.saveUserId(UserInfoHelper.getCrtUserId())
        Helper.sendLocalBalance(this, Helper.m_gameInfo) {
            Helper.updateDominiClubInfo(this) {
                setupGui()
                onLoginCallback()
                startLoading(false)
            }
        }
    }

    fun onRegistration() {
        onRegistrationCallback()
    }

    fun logout() {
        startLoading(true)
        AuthUI.getInstance(Helper.dominiClubFBInstance)
                .signOut(this)
                .addOnCompleteListener {
                    onLogout()
                    startLoading(false)
                    onDominiClubClosedCallback()
                    finish()
                }
    }

    fun onLogout() {
        startLoading(true)
        UserInfoHelper.deleteUserId(this) {
            Helper.onLogout()
            setupGui()
            startLoading(false)
        }
    }

    /**
     * setupGui runs this first, so its logged-in branch can still hide the login button
     * afterwards.
     */
    private fun checkServiceAvailable() {
        val loginBtn = findViewById<ImageButton>(R.id.loginBtn)
        val statusMessage = findViewById<TextView>(R.id.statusMessage)
        if (Helper.isServiceDown(this)) {
            loginBtn.visibility = View.GONE
            statusMessage.visibility = View.VISIBLE
        } else {
            loginBtn.visibility = View.VISIBLE
            statusMessage.visibility = View.GONE
        }
    }

    /**
     * Rebinds the click listeners on each call; setOnClickListener replaces the previous one, so
     * repeated calls from onResume and the callbacks don't stack handlers.
     */
    private fun setupGui() {
        checkServiceAvailable()

        val loggedIn = UserInfoHelper.isLoggedIn()

        val closeBtn = findViewById<Button>(R.id.closeBtn)
        closeBtn.setOnClickListener {
            onDominiClubClosedCallback()
            finish()
        }

        val contactSupportTV = findViewById<ImageView>(R.id.contactSupportTV)
        contactSupportTV.setOnClickListener {
            val email = this.getString(R.string.token_support_email)
            Helper.openEmailClient(this, email)
        }

        val logoutDebug = findViewById<TextView>(R.id.logoutDebug)
        logoutDebug.setOnClickListener { logout() }

        val dominiClubTV = findViewById<TextView>(R.id.dominiClubTV)

        val pos1TV = findViewById<TextView>(R.id.pos1TV)

        val pos2TV = findViewById<TextView>(R.id.pos2TV)
        val pos2IV = findViewById<ImageView>(R.id.pos2IV)

        val pos3IV = findViewById<ImageView>(R.id.pos3IV)
        val pos3TV = findViewById<TextView>(R.id.pos3TV)

        val connectNowTV = findViewById<TextView>(R.id.connectNowTV)

        val loginBtn = findViewById<ImageButton>(R.id.loginBtn)
        val inviteFriendBtn = findViewById<ImageButton>(R.id.inviteFriendBtn)
        inviteFriendBtn.setOnClickListener { DynamicLinkHelper.showShareDialog(this) }
        val privacyPoliciyTV = findViewById<TextView>(R.id.privacyPoliciyTV)
        privacyPoliciyTV.setText(R.string.token_privacy_policy)
        privacyPoliciyTV.setOnClickListener {
            val privacyUrl = this.getString(R.string.token_privacy_url)
            Helper.openUrl(this, privacyUrl)
        }
        val inviteInfo = findViewById<TextView>(R.id.inviteInfo)
        inviteInfo.setText(R.string.token_invite_info)
        val yourIdTV = findViewById<TextView>(R.id.yourIdTV)
        val emailLabelText = getString(R.string.token_your_id)
        yourIdTV.text = emailLabelText + " " + Helper.userEmail

        // Both branches fill the same views; the logged-out one leaves the login button's
        // visibility to checkServiceAvailable.
        if (!loggedIn) {
            dominiClubTV.setText(R.string.token_dominiclub_connections)

            val registrationBonusInfo = Helper.getRegistrationBonusInfo()
            val pos1StringFmt = resources.getString(R.string.token_get_coins_for_registration)
            // With a template "Get %coins% coins" and a bonus of 50, the text becomes "Get 50
            // coins".
            pos1TV.text = pos1StringFmt.replace("%coins%", registrationBonusInfo.toString())
            pos2TV.setText(R.string.token_use_coins_and_crystals)
            pos2IV.setImageDrawable(
                    ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_icon_coins_and_crystals
                    )
            )
            pos3IV.setImageDrawable(
                    ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_icon_on_any_device
                    )
            )
            pos3TV.setText(R.string.token_available_on_any_device)
            connectNowTV.setText(R.string.token_connect_and_enjoy)
            inviteFriendBtn.visibility = View.GONE
            loginBtn.setOnClickListener { login() }
            inviteInfo.visibility = View.GONE
            logoutDebug.visibility = View.GONE
            yourIdTV.visibility = View.GONE
        } else {
            dominiClubTV.setText(R.string.token_dominiclub)

            val inviteBonusInfo = Helper.getInviteBonusInfo()
            val pos1StringFmt = resources.getString(R.string.token_get_friend_for_game)
            pos1TV.text = pos1StringFmt.replace("%coins%", inviteBonusInfo.toString())
            val pos2StringFmt = resources.getString(R.string.token_friend_get_coins)
            pos2TV.text = pos2StringFmt.replace("%coins%", "15")
            pos2IV.setImageDrawable(
                    ContextCompat.getDrawable(applicationContext, R.drawable.ic_coins_invite)
            )
            pos3IV.setImageDrawable(
                    ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_icon_coins_and_crystals
                    )
            )
            pos3TV.setText(R.string.token_more_friend_more_coins)
            connectNowTV.setText(R.string.token_more_friend_more_fun)
            loginBtn.visibility = View.GONE
            inviteFriendBtn.visibility = View.VISIBLE
            inviteInfo.visibility = View.VISIBLE
            yourIdTV.visibility = View.VISIBLE
        }
    }
}
