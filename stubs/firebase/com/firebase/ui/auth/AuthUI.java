// Stand-in for FirebaseUI auth: the sign-in intent lists the providers; sign-out clears the user.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private final FirebaseApp m_app;

    private AuthUI(FirebaseApp app) {
        m_app = app;
    }

    public static AuthUI getInstance(FirebaseApp app) {
        return new AuthUI(app);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        // Clears the user at once and returns an already complete task; FirebaseUI also signs out
        // of the identity providers.
        FirebaseAuth.getInstance(m_app).signOut();
        return new Task<>();
    }

    public static class IdpConfig {
        final String m_providerId;

        IdpConfig(String providerId) {
            m_providerId = providerId;
        }

        public static class EmailBuilder {
            public IdpConfig build() { return new IdpConfig("password"); }
        }

        public static class FacebookBuilder {
            public IdpConfig build() { return new IdpConfig("facebook.com"); }
        }

        public static class GoogleBuilder {
            public IdpConfig build() { return new IdpConfig("google.com"); }
        }
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> m_providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            for (IdpConfig config : providers) m_providers.add(config.m_providerId);
            return this;
        }

        /**
         * Ignored here; FirebaseUI uses it to turn Smart Lock on or off.
         */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public Intent build() {
            return new Intent("com.firebase.ui.auth.SIGN_IN").putStringArrayListExtra("providers", m_providers);
        }
    }
}
