// Stand-in for Firebase auth's user: an id and an e-mail.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String m_uid;
    private final String m_email;

    FirebaseUser(String uid, String email) {
        m_uid = uid;
        m_email = email;
    }

    public String getUid() {
        return m_uid;
    }

    public String getEmail() {
        return m_email;
    }
}
