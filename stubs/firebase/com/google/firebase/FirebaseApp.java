// Stand-in for Firebase core: one default app per process.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp s_app = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return s_app;
    }
}
