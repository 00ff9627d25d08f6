// Stand-in for Firebase auth: no user until a test signs one in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth s_auth = new FirebaseAuth();
    private FirebaseUser m_user;

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return s_auth;
    }

    public FirebaseUser getCurrentUser() {
        return m_user;
    }

    public void signIn(String uid, String email) {
        m_user = new FirebaseUser(uid, email);
    }

    public void signOut() {
        m_user = null;
    }
}
