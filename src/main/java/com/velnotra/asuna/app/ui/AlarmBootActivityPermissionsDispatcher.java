/*
 * Gates a call to mountObbAndStartMainActivity on four runtime permissions: storage write,
 * calendar read, audio record and accounts. If all are held it calls straight through. Otherwise
 * it requests them with code 0, and the activity's result callback must be forwarded here to
 * finish the call.
 */
package com.velnotra.asuna.app.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AlarmBootActivityPermissionsDispatcher {
    private static final int REQUEST_MOUNTOBBANDSTARTMAINACTIVITY = 0;

    private static final String[] PERMISSION_MOUNTOBBANDSTARTMAINACTIVITY = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CALENDAR", "android.permission.RECORD_AUDIO", "android.permission.GET_ACCOUNTS"};

    private AlarmBootActivityPermissionsDispatcher() {
    }

    static void mountObbAndStartMainActivityWithPermissionCheck(AlarmBootActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MOUNTOBBANDSTARTMAINACTIVITY)) {
            target.mountObbAndStartMainActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_MOUNTOBBANDSTARTMAINACTIVITY, REQUEST_MOUNTOBBANDSTARTMAINACTIVITY);
        }
    }

    /**
     * The host activity must pass its onRequestPermissionsResult arguments here. Any other request
     * code is ignored.
     */
    static void onRequestPermissionsResult(AlarmBootActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MOUNTOBBANDSTARTMAINACTIVITY:
                // Proceeds only if every result is granted. On any denial nothing happens, and no
                // callback or message follows.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.mountObbAndStartMainActivity();
                }
                break;
            default:
                break;
        }
    }
}
