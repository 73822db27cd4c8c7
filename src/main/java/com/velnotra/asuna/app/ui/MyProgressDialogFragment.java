package com.velnotra.asuna.app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinner dialog shown while the store or the invitation server is busy. The caller keeps the
 * fragment and dismisses its dialog when the answer comes; the "tag" argument tells which wait
 * it stands for.
 */
public class MyProgressDialogFragment extends DialogFragment {

    public static MyProgressDialogFragment newInstance(String tag, String title, String message) {
        MyProgressDialogFragment fragment = new MyProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The wait ends only when the caller removes it.
        setCancelable(false);
        return dialog;
    }
}
