/*
 * Shows one of two license texts read from asset files. startThisActivity puts the enum name into
 * the intent. initUI maps that name back to a heading string and an asset path held in string
 * resources, loads the file and puts it into the base layout's text view. The screen replaces the
 * menu base layout with its own and adds neither a header nor a content layout.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.widget.TextView;

import com.velnotra.asuna.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpLicenseActivity extends MenuActivityBase {

    /**
     * The extra holds LicenseKind.name(), and initUI compares it back against name().
     */
    private static final String INTENT_KEY = "license_kind";

    public static void startThisActivity(Activity requester, LicenseKind kind) {
        Intent intent = new Intent(requester, HelpLicenseActivity.class);
        intent.putExtra(INTENT_KEY, kind.name());
        requester.startActivity(intent);
    }

    public enum LicenseKind {
        LICENSE, JSON
    }

    ;

    public HelpLicenseActivity() {
    }

    @Override
    protected Header getHeader() {
        // Returning null makes the base skip the header image setup.
        return null;
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_menu_base_for_license;
    }

    @Override
    protected int getContentLayoutId() {
        // Returning 0 makes the base inflate no content layout. Both text views come from the
        // license base layout.
        return 0;
    }

    @Override
    protected void initUI() {
        String licenseText = null;
        TextView menuText = (TextView) findViewById(R.id.text_menu);

        TextView orderText = (TextView) findViewById(R.id.text_order_text);

        // A missing or unknown kind matches neither branch: the heading keeps its layout text and
        // the body text is set to null.
        String kindName = getIntent().getStringExtra(INTENT_KEY);

        if (LicenseKind.LICENSE.name().equals(kindName)) {
            menuText.setText(R.string.license_menu_head);
            licenseText = loadTextFromAssets(getString(R.string.license_text));
        } else if (LicenseKind.JSON.name().equals(kindName)) {
            menuText.setText(R.string.license_menu_head_json);
            licenseText = loadTextFromAssets(getString(R.string.license_json_text));
        }

        orderText.setText(licenseText);
    }

    @Override
    protected void onClickSwitch(int viewID) {
    }

    /**
     * Reads the asset line by line as UTF-8 and appends "\n" after each line, so CR LF endings
     * become "\n" and the result always ends with a newline. Example: "a\r\nb" becomes "a\nb\n".
     * Any IOException, including a missing asset, leaves text null because it is assigned only
     * after the loop completes.
     */
    private String loadTextFromAssets(String filePath) {
        String text = null;

        AssetManager assets = getResources().getAssets();

        InputStream in = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String str = null;
        try {
            in = assets.open(filePath);
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while((str = br.readLine()) != null){
                sb.append(str);
                sb.append("\n");
            }
            text = sb.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally {
            // Closing the reader also closes the wrapped stream, so the close on in acts only when
            // the reader was never created.
            try
            {
                if (br != null)
                    br.close();
                if (in != null)
                    in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return text;
    }
}
