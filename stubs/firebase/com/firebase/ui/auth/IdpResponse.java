// Stand-in for FirebaseUI's sign-in result: the "isNewUser" extra of the result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final boolean m_isNewUser;

    private IdpResponse(boolean isNewUser) {
        m_isNewUser = isNewUser;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        return data == null ? null : new IdpResponse(data.getBooleanExtra("isNewUser", false));
    }

    public boolean isNewUser() {
        return m_isNewUser;
    }
}
