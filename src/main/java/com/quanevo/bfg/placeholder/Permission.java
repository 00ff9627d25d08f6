package com.quanevo.bfg.placeholder;

import android.content.pm.PackageManager;

public class Permission {
    private static final int REQUEST_READ_WRITE = 200;
    private final GameActivity m_Activity;

    public Permission(GameActivity activity) {
        m_Activity = activity;
    }

    /**
     * Starts the game once every permission of the read/write request is granted; otherwise the
     * activity keeps waiting.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ_WRITE || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        m_Activity.permissionIsGranted();
    }
}
