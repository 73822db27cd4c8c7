/*
 * Shows a modal dialog of two or three choice buttons through a DialogFragment and records which
 * button closed it in a status that callers read with getDialogStatus. A constructor stores the
 * button texts and shows the dialog at once. For the ignore tag it also posts a timeout that
 * closes the dialog and sets the status to ignored. Button clicks, delete() and the timeout
 * runnable all share timOutDialog, bDrawDiarog, mHandler and mRemoveDialog. Each of them clears
 * bDrawDiarog and cancels the pending timeout, so only one of them takes effect.
 */
package com.velnotra.asuna.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velnotra.asuna.R;

public class ScriptDialog {

	public static final String SCRIPT_DIALOG = "script_diarog";
	/**
	 * Only this tag arms the auto-close timer in showDialog; any other tag leaves the dialog open
	 * until a button or delete() closes it.
	 */
	public static final String SCRIPT_DIALOG_IGNORE = "script_diarog_ignore";
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, which is where
	 * mRemoveDialog later runs.
	 */
	private Handler mHandler = new Handler();
	public DialogFragment timOutDialog;
	private String selectA_Message = null;
	private String selectB_Message = null;
	private String selectC_Message = null;
	/**
	 * True while the dialog counts as on screen; set after showDialog returns and cleared by a
	 * button, delete() or the timeout, which lets delete() and the runnable skip a dialog already
	 * closed.
	 */
	private boolean bDrawDiarog = false;
	private static final short SCRIPT_DIALOG_DEFAULT_TIMER = 10;
	/**
	 * Seconds, not milliseconds: showDialog multiplies by 1000, so the default 10 posts the
	 * timeout after 10000 ms, and a value of 0 or less posts nothing.
	 */
	private int removeTimer = SCRIPT_DIALOG_DEFAULT_TIMER;

	public enum eSDIALOG_STATUS{
		SDIALOG_NON,
		SDIALOG_A,
		SDIALOG_B,
		SDIALOG_C,
		SDIALOG_IGNORE
	}
	/**
	 * Stays SDIALOG_NON until a button, the timeout or setDialogStatusIgnore replaces it.
	 */
	private eSDIALOG_STATUS mSDialogStatus = eSDIALOG_STATUS.SDIALOG_NON;
	public eSDIALOG_STATUS getDialogStatus(){
		return mSDialogStatus;
	}
	public void setDialogStatusIgnore(){
		mSDialogStatus = eSDIALOG_STATUS.SDIALOG_IGNORE;
		delete();
	}
	public boolean isDialog(){
		return bDrawDiarog;
	}

	/**
	 * sel_C stays null here, so the third button is hidden; an empty sel_B hides the second.
	 */
	public ScriptDialog( String tag, String sel_A, String sel_B, FragmentManager manager){
		selectA_Message = sel_A;
		selectB_Message = sel_B;
		showDialog( tag, manager);
		bDrawDiarog = true;
	}
	public ScriptDialog( String tag, String sel_A, String sel_B, String sel_C, FragmentManager manager){
		selectA_Message = sel_A;
		selectB_Message = sel_B;
		selectC_Message = sel_C;
		showDialog( tag, manager);
		bDrawDiarog = true;
	}
	/**
	 * removeTimer must be assigned before showDialog, because showDialog reads it to decide
	 * whether and when to post the timeout.
	 */
	public ScriptDialog( String tag, String sel_A, String sel_B, int timer, FragmentManager manager){
		selectA_Message = sel_A;
		selectB_Message = sel_B;
		removeTimer = timer;
		showDialog( tag, manager);
		bDrawDiarog = true;
	}
	public ScriptDialog( String tag, String sel_A, String sel_B, String sel_C, int timer, FragmentManager manager){
		selectA_Message = sel_A;
		selectB_Message = sel_B;
		selectC_Message = sel_C;
		removeTimer = timer;
		showDialog( tag, manager);
		bDrawDiarog = true;
	}

	/**
	 * A second call does nothing, because timOutDialog is null after the first; the status is left
	 * as it was.
	 */
	public void delete(){
		if( timOutDialog != null) {
			if( bDrawDiarog) {
				timOutDialog.onDismiss(timOutDialog.getDialog());
				mHandler.removeCallbacks(mRemoveDialog);
				bDrawDiarog = false;
			}
			timOutDialog = null;
		}
	}
	protected void showDialog ( String tag, FragmentManager manager){
		timOutDialog = new DialogFragmentSample();
		timOutDialog.show( manager, tag);
		if( SCRIPT_DIALOG_IGNORE.equals( tag)){
			if( removeTimer > 0){
				setTimeout( removeTimer * 1000);
			}
		}
	}

	public class DialogFragmentSample extends DialogFragment {
		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			//レイアウトのInflate
			LayoutInflater layoutInflater  = LayoutInflater.from( getActivity());
			View customView = layoutInflater.inflate( R.layout.scenario_select_dialog, null);
			
			Button selectBtn_A = (Button)customView.findViewById( R.id.btn_positive);
			// The regex matches a literal backslash followed by n, so a label holding those two
			// characters is split onto two lines.
			selectBtn_A.setText( selectA_Message.replaceAll("\\\\n", "\n"));
			selectBtn_A.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					if( timOutDialog != null) timOutDialog.dismiss();
					mSDialogStatus = eSDIALOG_STATUS.SDIALOG_A;
					mHandler.removeCallbacks(mRemoveDialog);
					bDrawDiarog = false;
				}
			});
			FrameLayout layputNegative = (FrameLayout)customView.findViewById( R.id.layout_negative);
			// Requires a non-null second text; an empty one collapses the whole negative button
			// area.
			if( selectB_Message.length() >= 1){
				layputNegative.setVisibility( View.VISIBLE);
				final Button selectBtn_B = (Button)customView.findViewById( R.id.btn_negative);
				selectBtn_B.setText( selectB_Message.replaceAll("\\\\n", "\n"));
				selectBtn_B.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						if( timOutDialog != null) timOutDialog.dismiss();
						mSDialogStatus = eSDIALOG_STATUS.SDIALOG_B;
						mHandler.removeCallbacks(mRemoveDialog);
						bDrawDiarog = false;
					}
				});
			} else {
				layputNegative.setVisibility( View.GONE);
			}
			FrameLayout layputCancel = (FrameLayout)customView.findViewById( R.id.layout_cancel);
			// Hidden first and shown only for a non-null, non-empty third text, which the
			// two-choice constructors never set.
			layputCancel.setVisibility( View.GONE);
			if( selectC_Message != null &&
					selectC_Message.length() >= 1){
				layputCancel.setVisibility( View.VISIBLE);
				final Button selectBtn_C = (Button)customView.findViewById( R.id.btn_cancel);
				selectBtn_C.setText( selectC_Message.replaceAll("\\\\n", "\n"));
				selectBtn_C.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick (View v) {
						if( timOutDialog != null) timOutDialog.dismiss();
						mSDialogStatus = eSDIALOG_STATUS.SDIALOG_C;
						mHandler.removeCallbacks(mRemoveDialog);
						bDrawDiarog = false;
					}
				});
			}

			AlertDialog.Builder dialog  = new AlertDialog.Builder( getActivity());
			dialog.setView( customView);

			// Return true if dialog ignores keyCode.
			dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event){
					boolean ret = false;
					switch( keyCode){
					case KeyEvent.KEYCODE_BACK:
						// back
						ret = true;
						break;
					case KeyEvent.KEYCODE_SEARCH:
						// search
						ret = true;
						break;
					}
					return ret;
				}
			});

			dialog.setCancelable(false);
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);

			return alertDialog;
		}
	}

	/**
	 * The earlier post is removed first, so at most one timeout is pending and a new call restarts
	 * the count.
	 */
	public void setTimeout( long time) {
		mHandler.removeCallbacks(mRemoveDialog);
		mHandler.postDelayed( mRemoveDialog, time);
	}
	private Runnable mRemoveDialog = new Runnable() {
		@Override
		public void run() {
			if( timOutDialog != null) {
				if( bDrawDiarog) {
					timOutDialog.onDismiss(timOutDialog.getDialog());
					// 無視
					mSDialogStatus = eSDIALOG_STATUS.SDIALOG_IGNORE;
					// stop time out
					mHandler.removeCallbacks(mRemoveDialog);
					bDrawDiarog = false;
				}
				timOutDialog = null;
			}
		}
	};
}
