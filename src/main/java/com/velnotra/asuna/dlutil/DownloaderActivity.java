package com.velnotra.asuna.dlutil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.ExpansionDownloader;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;

import java.io.File;

/**
 * Expansion-file check: with the main expansion file (the voice data) in the OBB folder it starts
 * the main screen; otherwise it asks Google Play for the download and shows its state.
 */
public class DownloaderActivity extends Activity implements ExpansionDownloader.Client {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloaderActivityPermissionsDispatcher.checkAndDownloadOrStartWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DownloaderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Called by the dispatcher once write storage access is granted. */
    void checkAndDownloadOrStart() {
        if (expansionFileDelivered()) {
            startMainActivity();
            return;
        }
        setContentView(R.layout.obb_download);
        ExpansionDownloader.startDownload(this, this);
    }

    /** Without storage access the expansion file can't be used: the app ends. */
    void onWriteExternalStoragePermissionDenied() {
        finish();
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        TextView status = (TextView) findViewById(R.id.statusText);
        switch (newState) {
        case ExpansionDownloader.STATE_COMPLETED:
            startMainActivity();
            break;
        case ExpansionDownloader.STATE_DOWNLOADING:
            status.setText(R.string.state_downloading);
            break;
        default:
            // Every other state is a failure, the licence refusal among them.
            status.setText(R.string.state_failed);
            findViewById(R.id.downloaderDashboard).setVisibility(View.GONE);
            break;
        }
    }

    /** True when main.<versionCode>.<package>.obb is in the app's OBB folder. */
    private boolean expansionFileDelivered() {
        File obbDir = getObbDir();
        if (obbDir == null) {
            // Shared storage is not available.
            return false;
        }
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        File obb = new File(obbDir, "main." + versionCode + "." + getPackageName() + ".obb");
        return obb.isFile();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, VelnotraAsunaMainActivity.class));
        finish();
    }
}
