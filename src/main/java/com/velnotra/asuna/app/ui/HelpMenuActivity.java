/*
 * Help screen that shows the app version and handles six buttons. initUI registers this activity
 * as the listener for each button. The base onClick passes every id except close to onClickSwitch.
 * The handlers open web pages through ACTION_VIEW intents, show the EULA dialog, or start
 * HelpLicenseActivity with the matching LicenseKind.
 */
package com.velnotra.asuna.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.Eula;

public class HelpMenuActivity extends MenuActivityBase {

    public HelpMenuActivity() {
    }

    @Override
    protected Header getHeader() {
        // The drawable id and two dimension ids. The base resolves the dimensions to pixels and
        // sizes the header image with them.
        return new Header(R.drawable.help_header,
                R.dimen.menu_help_header_width,
                R.dimen.menu_help_header_height);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.help_menu;
    }

    @Override
    protected void initUI() {
        TextView ver = (TextView)findViewById(R.id.text_version);
        ver.setText(Common.getVersionName(this));

        // The buttons reach onClickSwitch only through the base onClick, which handles the close
        // button itself.
        findViewById(R.id.btn_orde).setOnClickListener(this);
        findViewById(R.id.btn_support).setOnClickListener(this);
        findViewById(R.id.btn_eula).setOnClickListener(this);
        findViewById(R.id.btn_license).setOnClickListener(this);
        findViewById(R.id.btn_license_json).setOnClickListener(this);
        findViewById(R.id.btn_weather).setOnClickListener(this);
    }

    @Override
    protected void onClickSwitch(int viewID) {

        // Ids not listed here are ignored.
        switch (viewID) {

        case R.id.btn_orde:
            openSupportSiteOrder();
            break;
        case R.id.btn_support:
            openSupportSite();
            break;
        case R.id.btn_eula:
            (new Eula(this)).showEulaDialog(this);
            break;
        case R.id.btn_license:
            HelpLicenseActivity.startThisActivity(this, HelpLicenseActivity.LicenseKind.LICENSE);
            break;
        case R.id.btn_license_json:
            HelpLicenseActivity.startThisActivity(this, HelpLicenseActivity.LicenseKind.JSON);
            break;
        case R.id.btn_weather:
            openWeatherSite();
            break;
        }
    }

    /**
     * UI locale id 0 selects the first URL. Any other id selects the alternative path.
     */
    private void openSupportSiteOrder() {
        String url = null;
        if(Common.getUILocaleID(getApplicationContext()) == 0) {
            url = "http://app-support.example/asuna/talk/";
        } else {
            url = "http://app-support.example/asuna-en/talk/";
        }
        Uri uri = Uri.parse(url);
        // ACTION_VIEW passes the URI to whichever app handles it. startActivity throws
        // ActivityNotFoundException if no app does.
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    private void openSupportSite() {
        String url = null;
        if(Common.getUILocaleID(getApplicationContext()) == 0) {
            url = "http://app-support.example/asuna/howto/index.html";
        } else {
            url = "http://app-support.example/asuna-en/howto/index.html";
        }
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    /**
     * Opens the same fixed page whatever the UI locale.
     */
    private void openWeatherSite() {
        Uri uri = Uri.parse("http://corp.kyodo-d.jp/");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }
}
