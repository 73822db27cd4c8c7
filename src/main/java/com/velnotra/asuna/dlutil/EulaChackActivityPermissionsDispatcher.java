/*
 * Gates checkAndDisplayEulaOrStart on four runtime permissions: storage write, calendar read,
 * audio record and accounts. It calls through if all are held, otherwise it requests them with
 * code 2. Only a fully granted result resumes the call.
 */
package com.velnotra.asuna.dlutil;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EulaChackActivityPermissionsDispatcher {
    private static final int REQUEST_CHECKANDDISPLAYEULAORSTART = 2;

    private static final String[] PERMISSION_CHECKANDDISPLAYEULAORSTART = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CALENDAR", "android.permission.RECORD_AUDIO", "android.permission.GET_ACCOUNTS"};

    private EulaChackActivityPermissionsDispatcher() {
    }

    /**
     * Called in place of checkAndDisplayEulaOrStart, so the permission check always comes first.
     */
    static void checkAndDisplayEulaOrStartWithPermissionCheck(EulaChackActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKANDDISPLAYEULAORSTART)) {
            target.checkAndDisplayEulaOrStart();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKANDDISPLAYEULAORSTART, REQUEST_CHECKANDDISPLAYEULAORSTART);
        }
    }

    /**
     * The activity's permission result must be forwarded here. Other request codes are ignored.
     */
    static void onRequestPermissionsResult(EulaChackActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKANDDISPLAYEULAORSTART:
                // Any single denial leaves the flow stopped, with no denial callback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkAndDisplayEulaOrStart();
                }
                break;
            default:
                break;
        }
    }
}
