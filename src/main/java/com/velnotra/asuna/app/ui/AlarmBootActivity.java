package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnotra.asuna.VelnotraAsunaMainActivity;

/**
 * Starts the app in alarm mode: the alarm receiver starts it with the boot extras (boot_alarm,
 * alarm_dto, start_boot_type) when the main screen is not running. Once the permissions are held it
 * starts the main screen with the same extras.
 */
public class AlarmBootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlarmBootActivityPermissionsDispatcher.mountObbAndStartMainActivityWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AlarmBootActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Refused, nothing starts.
        finish();
    }

    /**
     * Called by the dispatcher once the permissions are held. The voice data needs no expansion
     * file here, so it only starts the main screen with the boot extras.
     */
    void mountObbAndStartMainActivity() {
        Intent main = new Intent(this, VelnotraAsunaMainActivity.class);
        if (getIntent().getExtras() != null) {
            main.putExtras(getIntent().getExtras());
        }
        startActivity(main);
        finish();
    }
}
