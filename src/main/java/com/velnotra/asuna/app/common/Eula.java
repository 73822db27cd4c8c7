package com.velnotra.asuna.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.velnotra.asuna.R;

/**
 * The end-user licence agreement (R.string.eula_text). The launch gate shows it with agree and
 * disagree buttons until it is accepted; the help menu shows it again to read only.
 */
public class Eula {
    /** SharedPreferences key (file R.string.preference_name) of the accepted state. */
    private static final String PREFERENCE_EULA_ACCEPTED = "preference_eula_accepted";

    /** Told when the user agrees. */
    public interface OnEulaAcceptedListener {
        void onEulaAccepted();
    }

    private final Activity mActivity;

    public Eula(Activity activity) {
        mActivity = activity;
    }

    /** True once the user has agreed. */
    public boolean isAccepted() {
        return getPreferences().getBoolean(PREFERENCE_EULA_ACCEPTED, false);
    }

    /**
     * Shows the EULA to agree to. Agreeing stores the accepted state and tells listener;
     * disagreeing shows it again. Back leaves the activity.
     */
    public void showAcceptDialog(final OnEulaAcceptedListener listener) {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.eula_text)
                .setPositiveButton(R.string.eula_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferences().edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
                        listener.onEulaAccepted();
                    }
                })
                .setNegativeButton(R.string.eula_btn_ng, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAcceptDialog(listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mActivity.finish();
                    }
                })
                .show();
    }

    /** Shows the EULA to read, with a close button only. */
    public void showEulaDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.eula_text)
                .setPositiveButton(R.string.eula_btn_close, null)
                .show();
    }

    private SharedPreferences getPreferences() {
        return mActivity.getSharedPreferences(mActivity.getString(R.string.preference_name), Context.MODE_PRIVATE);
    }
}
