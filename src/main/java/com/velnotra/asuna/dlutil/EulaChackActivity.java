package com.velnotra.asuna.dlutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnotra.asuna.app.common.Eula;

/**
 * Launch gate: asks for the runtime permissions, then shows the EULA until it is accepted, then
 * goes on to the expansion-file check (DownloaderActivity).
 */
public class EulaChackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EulaChackActivityPermissionsDispatcher.checkAndDisplayEulaOrStartWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EulaChackActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Called by the dispatcher once the permissions are granted. */
    void checkAndDisplayEulaOrStart() {
        Eula eula = new Eula(this);
        if (eula.isAccepted()) {
            startDownloader();
            return;
        }
        eula.showAcceptDialog(new Eula.OnEulaAcceptedListener() {
            @Override
            public void onEulaAccepted() {
                startDownloader();
            }
        });
    }

    private void startDownloader() {
        startActivity(new Intent(this, DownloaderActivity.class));
        finish();
    }
}
