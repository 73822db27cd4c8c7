/*
 * Gates checkAndDownloadOrStart on external storage write permission. It calls through if the
 * permission is held, otherwise it requests it with code 1. The forwarded result either proceeds
 * or reports the denial to the activity.
 */
package com.velnotra.asuna.dlutil;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DownloaderActivityPermissionsDispatcher {
    /**
     * Code 1 differs from the codes used by the other permission dispatchers.
     */
    private static final int REQUEST_CHECKANDDOWNLOADORSTART = 1;

    private static final String[] PERMISSION_CHECKANDDOWNLOADORSTART = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private DownloaderActivityPermissionsDispatcher() {
    }

    static void checkAndDownloadOrStartWithPermissionCheck(DownloaderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKANDDOWNLOADORSTART)) {
            target.checkAndDownloadOrStart();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKANDDOWNLOADORSTART, REQUEST_CHECKANDDOWNLOADORSTART);
        }
    }

    /**
     * The host activity must forward its permission result here. Unknown request codes are
     * ignored.
     */
    static void onRequestPermissionsResult(DownloaderActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKANDDOWNLOADORSTART:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkAndDownloadOrStart();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKANDDOWNLOADORSTART)) {
                    target.onWriteExternalStoragePermissionDenied();
                } else {
                    target.onWriteExternalStoragePermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
