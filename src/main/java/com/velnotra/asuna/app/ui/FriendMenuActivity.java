/*
 * Runs the friend-invitation menu: it shows the user's invitation code, takes a friend's code,
 * tracks invitations and dreams, unlocks two costumes and lets the user switch to an earned one.
 * Each onResume asks InvitationCodeViewModel to issue the pin. That request's completion chains a
 * count request, and every completion reruns updateStatus, updateUI and dequeDialog. Popups go
 * through one FIFO queue of tags with at most one FriendDialogFragment open; mOnDialogClose clears
 * mDialog and shows the next tag. Leaving the screen is always setResult plus finish, with a
 * playScenarioID or change_costume extra for the caller to act on.
 */
package com.velnotra.asuna.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.SettingFlagInfo;
import com.velnotra.asuna.app.common.SettingParameterInfo;
import com.velnotra.asuna.app.friend.InvitationCodeViewModel;
import com.velnotra.asuna.app.friend.InvitationCodeViewModel.TaskType;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Implements ViewEventListener so the view model's request callbacks (onBeginRequest,
 * onFinishResponse, onError, onTimeOut, onHalted) drive the screen. Views given
 * setOnClickListener(this) are handled by viewId in onClickSwitch.
 */
public class FriendMenuActivity extends MenuActivityBase implements InvitationCodeViewModel.ViewEventListener{
	
	/**
	 * Tags for FriendDialogFragment. The tag passed to show() is read back with getTag() in
	 * onCreateDialog to pick which dialog to build, so every value must be distinct and match one
	 * branch there.
	 */
	private static final String FIRST_TIME_POPUP_DIALOG ="first_time_popup";
	private static final String DREAM_CONSUMED_DIALOG ="dream_consumed";
	private static final String INPUT_FRIEND_CODE_DIALOG ="input_friend_code";
	private static final String DREAM_MODE_EXPLAIN_DIALOG ="dream_mode_explanation";
	private static final String CONSUME_PASSED_DIALOG ="code_passed";
	private static final String CONSUME_INPUT_IS_YOUR_CODE_DIALOG ="input_is_your_code";
	private static final String CONSUME_WRONG_CODE_DIALOG ="wrong_code";
	private static final String SERVER_RESPONSE_ERROR_DIALOG ="server_response_error";
	private static final String YOU_HAVE_INVITED_DIALOG ="youve_invited_friend";
	private static final String NOVICE_COSTUME_UNLOCKED_DIALOG ="norvice_costume_unlocked";
	private static final String WEDDING_COSTUME_UNLOCKED_DIALOG ="wedding_costume_unlocked";

    /**
     * Tags for BillingDialogFragment: CHANGE_COSTUME_DIALOG gives the change button a handler,
     * while ITEM_DATA_DIALOG only shows the item details.
     */
    private static final String CHANGE_COSTUME_DIALOG = "CHANGE_COSTUME_DIALOG";
    private static final String ITEM_DATA_DIALOG      = "ITEM_DATA_DIALOG";
    
    /**
     * Return values of itemStatus: USE marks an item that can be switched to, WEAR marks the
     * costume whose model is currently set.
     */
    private static final short ITEM_STATUS_USE=1;
    private static final short ITEM_STATUS_WEAR=2;
    
    /**
     * Parallel arrays indexed like mItemIsAvailable: slot 0 is the novice costume tile and slot 1
     * the wedding tile. Each ITEM_NAME entry must equal a |アイテム名| value in the item list, or
     * findCvByItemName finds nothing for that slot.
     */
    private static final int ICON_VIEW_NAME[] = { R.id.costume_item_01, R.id.costume_item_02};
    private static final String ITEM_NAME[]   = { "初期装備", "ウェディングドレス"};
    
	/**
	 * The FriendDialogFragment now on screen, or null. dequeDialog shows a new one only while this
	 * is null, and every FriendDialogFragment.show call goes through dequeDialog.
	 */
	private FriendDialogFragment mDialog;
	/**
	 * Pending dialog tags in arrival order. enqueDialog skips a tag that is already waiting, so no
	 * tag is queued twice.
	 */
	private LinkedList<String>   mDialogQueue=new LinkedList<String>();
	/**
	 * Invitations gained since the last stored count. updateStatus sets it and the
	 * YOU_HAVE_INVITED dialog formats it into its message.
	 */
	private int mInvitationDelta;
	/**
	 * Row of the costume tile tapped last. It must be set before a BillingDialogFragment is
	 * created, because that dialog and setCostumeDialogView read it then.
	 */
	ContentValues mSelectedItemInfo;
	
    /**
     * Shared close handler for every queued dialog, also reached from onCancel. Clearing mDialog
     * before dequeDialog is what lets the next tag show; without it the queue would never advance.
     */
    DialogInterface.OnClickListener mOnDialogClose = new DialogInterface.OnClickListener() {
		@Override public void onClick(DialogInterface dialog, int which) {
			mDialog=null;
			dequeDialog();
		}
	};

	/**
	 * @see com.velnotra.asuna.app.ui.MenuActivityBase#getHeader()
	 */
	@Override
	protected Header getHeader() {
		return new Header(R.drawable.header_friend_invitation,R.dimen.menu_friend_invitation_header_width,R.dimen.menu_friend_invitation_header_height);
	}
	
	/**
	 * @see com.velnotra.asuna.app.ui.MenuActivityBase#getContentLayoutId()
	 */
	@Override
	protected int getContentLayoutId() {
		return R.layout.friend_menu;
	}

	/**
	 * Adds a tag unless it is already pending. Example: queue [A]; enqueDialog(A) leaves [A], then
	 * enqueDialog(B) gives [A, B]. A tag already popped and on screen can be queued again.
	 */
	private void enqueDialog(String what){			
		for(String s:mDialogQueue){
			if(s.equals(what))return;
		}		
		mDialogQueue.offer(what);
	}

	/**
	 * Shows the head of the queue only when no dialog is open; otherwise the tag waits until
	 * mOnDialogClose runs. Callers enqueue first and then call this.
	 */
	private void dequeDialog(){
		String tag=mDialogQueue.peek();
		if(tag!=null && mDialog==null){
			mDialogQueue.pop();
			FriendDialogFragment.show(this, tag);			
		}		
	}

	/**
	 * Compares saved flags and counters with the latest invitation data and queues one-time
	 * popups. Each flag is set as its popup is queued, so the popup fires once, and all changes
	 * are written by the single saveBaseData at the end.
	 */
	private void updateStatus() {
		
		DataManager dm = MyApplication.getDataManager();
		SettingFlagInfo flags = dm.settingFlagInfo();
		SettingParameterInfo params = dm.settingParameterInfo(); 

		//初回の画面フローの確認
		if(!flags.getFlag("flag_friend_invite_tutorial")){
			flags.setFlag("flag_friend_invite_tutorial", true);
			enqueDialog(FIRST_TIME_POPUP_DIALOG);
		}
		
		//ドリームコーンシュームの確認
		Intent intent = getIntent();
		if(intent != null) {
			// The extra is removed once seen, because updateStatus runs after every finished
			// request and would otherwise queue this dialog each time.
			if(intent.hasExtra("dream_consume")) {
				intent.removeExtra("dream_consume");
				enqueDialog(DREAM_CONSUMED_DIALOG);
			}
		}
		
		//招待回数の確認
		int invitedCount = InvitationCodeViewModel.getCount();
		// Counts of zero or below skip this block and leave the stored count untouched.
		if (invitedCount>0) {
			int lastInvitedCount = params.getParam("param_friend_last_invited_count");
			// Example: count 5 and stored 3 give a delta of 2 and queue the dialog. The stored
			// value then becomes 5, so the next run sees 0.
			mInvitationDelta = invitedCount-lastInvitedCount;
			if(mInvitationDelta>0){
				enqueDialog(YOU_HAVE_INVITED_DIALOG);
			}
			// Stored even when the delta is zero or negative, so the baseline always follows the
			// latest positive count.
			params.setParam("param_friend_last_invited_count",invitedCount);
		}
		
		//コスチューム獲得の確認
		boolean haveIConsumedSomeonesCode = flags.getFlag("flag_friend_invite_code_input");
		// The novice costume unlocks once the user has entered a friend's code successfully
		// (onFinishResponse sets that flag) or the invitation count is positive. It fires only
		// while the earned flag is false.
		if((haveIConsumedSomeonesCode || invitedCount>0)
				&& !flags.getFlag("flag_novice_costume_earned")){
			flags.setFlag("flag_novice_costume_earned", true);
			enqueDialog(NOVICE_COSTUME_UNLOCKED_DIALOG);
		}
		// Ten or more dreams unlock the wedding dress. updateUI uses the same threshold of 10 to
		// show the dreams remaining.
		if(params.getParam("param_friend_dream_count") >=10
				&& !flags.getFlag("flag_wedding_dress_earned")){
			flags.setFlag("flag_wedding_dress_earned", true);
			enqueDialog(WEDDING_COSTUME_UNLOCKED_DIALOG);			
		}
		dm.saveBaseData(this);
	}
	
	/**
	 * @see com.velnotra.asuna.app.ui.MenuActivityBase#initUI()
	 */
	@Override
	protected void initUI() {
		// Only these two buttons are wired here. The friend-code field and the dream button get or
		// lose their listeners in updateUI, depending on state.
		findViewById(R.id.friend_button_copy_code).setOnClickListener(this);
		findViewById(R.id.friend_button_help).setOnClickListener(this);		
	}
	
	/**
	 * Redraws the screen from the view model's pin and count and from the saved flags and params.
	 * It also fills mItemIsAvailable, which updataItemView reads, so that call has to stay last.
	 */
	private void updateUI() {
		DataManager dm = MyApplication.getDataManager();
		SettingParameterInfo params = dm.settingParameterInfo();
		SettingFlagInfo flags = dm.settingFlagInfo();
		String pin = InvitationCodeViewModel.getPin();
		int invitedCount = InvitationCodeViewModel.getCount();
		boolean hasNoviceCos = flags.getFlag("flag_novice_costume_earned");
		boolean hasWeddingDress = flags.getFlag("flag_wedding_dress_earned");
		int dreamedCount = params.getParam("param_friend_dream_count");
		TextView yourCode = (TextView) findViewById(R.id.friend_label_your_code);
		yourCode.setText(pin);
		EditText friendsCode = (EditText) findViewById(R.id.friend_input_friends_code);
		// Until the novice costume is earned, the code field acts as a button that opens the input
		// dialog. Afterwards the field, its label and the rule text are hidden and the listener is
		// removed.
		if (!hasNoviceCos) {
			friendsCode.setHint(Html.fromHtml(getString(R.string.friend_input_friend)));
			friendsCode.setOnClickListener(this);
		}
		else{
			friendsCode.setVisibility(View.GONE);
			friendsCode.setOnClickListener(null);
			findViewById(R.id.friend_txt_input_friends_code).setVisibility(View.GONE);
			findViewById(R.id.friend_rule).setVisibility(View.GONE);
		}

		ImageButton sleepyButton = (ImageButton) findViewById(R.id.friend_button_watch_asuna);
		// Dreams left equal invitations minus dreams used, floored at 0. Example: 3 invited and 1
		// dreamed give 2 and enable the button; 1 invited and 4 dreamed give 0 and disable it.
		int restCount = Math.max(invitedCount - dreamedCount, 0);
		TextView beforeText =(TextView) findViewById(R.id.friend_txt_dream_rest_before);
		TextView countText =(TextView) findViewById(R.id.friend_txt_dream_rest_times);
		TextView afterText =(TextView) findViewById(R.id.friend_txt_dream_rest_after);
		if (restCount > 0) {
			beforeText.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(restCount));
			afterText.setText(R.string.friend_dream_times);
			sleepyButton.setEnabled(true);
			sleepyButton.setOnClickListener(this);
			sleepyButton.setImageResource(R.drawable.btn_friend_dream);
			// With UI locale ID 1 the trailing text is hidden while the count is shown.
			if(Common.getUILocaleID(getApplicationContext())==1){
				afterText.setVisibility(View.GONE);					
			}
		}
		else {
			beforeText.setVisibility(View.GONE);
			countText.setVisibility(View.GONE);
			afterText.setText(R.string.friend_dream_mode_share_more);
			sleepyButton.setEnabled(false);
			sleepyButton.setOnClickListener(null);
			sleepyButton.setImageResource(R.drawable.btn_friend_dream_disabled);
		}
		
		TextView friendsCountText = (TextView)findViewById(R.id.menu_friend_txt_frineds_count);
		// A negative count shows a question mark instead of a number.
		if(invitedCount >=0){
			friendsCountText.setText(String.valueOf(invitedCount));
		}
		else{
			friendsCountText.setText("？");
		}
		
		// The prefix label is hidden for locale ID 0 and shown for any other ID.
		if(Common.getUILocaleID(getApplicationContext())==0){
			findViewById(R.id.menu_friend_txt_frineds_count_prev).setVisibility(View.GONE);			
		}else{
			findViewById(R.id.menu_friend_txt_frineds_count_prev).setVisibility(View.VISIBLE);			
		}
		
		ImageView btn=null;
		View item=null;
		btn  = (ImageView)findViewById(R.id.menu_friend_btn_cos_novice);
		item = (View)findViewById(R.id.costume_item_01);
		// Earned costume: the lock button is hidden, the tile is shown and the slot is flagged for
		// updataItemView.
		if(hasNoviceCos) {
			btn.setVisibility(View.GONE);
			item.setVisibility(View.VISIBLE);
			mItemIsAvailable[0]=true;
		}
		else {
			btn.setVisibility(View.VISIBLE);
			item.setVisibility(View.GONE);
			mItemIsAvailable[0]=false;
		}
		
		TextView dreamCountText = (TextView)findViewById(R.id.menu_friend_txt_dream_count);
		if(!hasWeddingDress) {
			// Dreams left before the wedding dress, floored at 0. Example: 7 dreamed shows 3.
			dreamCountText.setText(String.valueOf(Math.max(10-dreamedCount, 0)));
		}
		else {
			dreamCountText.setVisibility(View.GONE);
			findViewById(R.id.menu_friend_lbl_dream_count_rest).setVisibility(View.GONE);
			findViewById(R.id.menu_friend_lbl_dream_count_times).setVisibility(View.GONE);
		}

		btn = (ImageView)findViewById(R.id.menu_friend_btn_cos_wedding);
		item = findViewById(R.id.costume_item_02);
		if(hasWeddingDress) {
			btn.setVisibility(View.GONE);
			item.setVisibility(View.VISIBLE);
			mItemIsAvailable[1]=true;			
		}
		else {
			btn.setVisibility(View.VISIBLE);
			item.setVisibility(View.GONE);
			mItemIsAvailable[1]=false;			
		}
		
		updataItemView();
	}

	/**
	 * @see com.velnotra.asuna.app.ui.MenuActivityBase#onClickSwitch(int)
	 */
	@Override
	protected void onClickSwitch(int viewId) {
		// Help re-queues the tutorial dialog. Because enqueDialog skips pending duplicates, taps
		// while it waits add nothing.
		switch (viewId){
		
		case R.id.friend_button_help:
			enqueDialog(FIRST_TIME_POPUP_DIALOG);
			dequeDialog();
			break;
		case R.id.friend_button_copy_code:
			TextView yourCode = (TextView) findViewById(R.id.friend_label_your_code);
			// Copies only a non-empty code. The label text is the pin that updateUI set.
			if(yourCode.getText() != null) {
				String codeStr = yourCode.getText().toString();
				if (codeStr != null && !codeStr.isEmpty()) {
					ClipData cd = ClipData.newPlainText("OOY_Invitation_Code", codeStr);
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(cd);
					Toast.makeText(this, getString(R.string.friend_code_copied), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.friend_input_friends_code:
			enqueDialog(INPUT_FRIEND_CODE_DIALOG);
			dequeDialog();
			break;
		case R.id.friend_button_watch_asuna:
		{
			DataManager dm = MyApplication.getDataManager();
			SettingFlagInfo flags = dm.settingFlagInfo();
			// Only records that the explanation was seen. The scenario starts immediately either
			// way.
			if(!flags.getFlag("flag_friend_dream_mode_explained")) {
				flags.setFlag("flag_friend_dream_mode_explained", true);
				dm.saveBaseData(this);
			}
			finishAndPlayDreamScenario();
		}
		break;
		// Each case looks up the row by its ITEM_NAME entry. If that name is not in the item list,
		// changeCostume does nothing and the screen stays open.
		case R.id.menu_friend_btn_cos_novice:
            changeCostume(ITEM_NAME[0]);
			break;
		case R.id.menu_friend_btn_cos_wedding: 
			changeCostume(ITEM_NAME[1]);			
			break;
		default:
			break;			
		}		
	}


   /**
    * Closes this screen and returns playScenarioID to the previous activity, which is left to
    * start the scenario. Reached from the dream button and from the dream-mode explanation dialog.
    */
   final void finishAndPlayDreamScenario() {
		
		//ACTIVITYを一個前に戻す	（このActivityはこれで終了する）	
   		Intent intent = new Intent();
   		intent.putExtra("playScenarioID", "friend_dream_daemon");
   		setResult(RESULT_OK, intent);
		finish(); //閉じる
   }
   
   private void changeCostume(String itemName){
	   changeCostume(findCvByItemName(itemName));
   }
   
   /**
    * Sets and saves the model ID mapped from the item's |アイテム名|, then finishes with a
    * change_costume extra. That extra is a fixed value when mbIsOdekakeMode is set, otherwise the
    * item's |着替え時シナリオ| value. A null row leaves the activity open.
    */
   private void changeCostume(ContentValues cv){
   	if (cv != null) {
   		int modelID = mData.itemNameIDToModelID(cv.getAsString("|アイテム名|"));
   		mData.setModelID(modelID);
		mData.saveBaseData(this);
   		Intent intent = new Intent();
   		if (mData.mbIsOdekakeMode) {
   			intent.putExtra("change_costume", "result_quiet_CHANGE_CLOTHES_MENU");
   		} else {
   			intent.putExtra("change_costume", cv.getAsString("|着替え時シナリオ|"));
   		}
   		setResult(RESULT_OK, intent);
   		finish();		
   	}

   }

   /**
    * Linear search of the item list for the first row whose |アイテム名| equals name. Rows lacking the
    * key or holding null are skipped, and null is returned when nothing matches.
    */
   private ContentValues findCvByItemName(String name) {
   	ArrayList<ContentValues> data = MyApplication.getDataManager().getItemList().data;
   	String key = "|アイテム名|";
   	for (ContentValues cv :data) {
   		if(!cv.containsKey(key))continue;
   		String value = cv.getAsString(key);
   		if(value!=null && value.equals(name)){
   			return cv;
   		}
   	}
   	return null;
   }
   
    @Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts the chain: issue pin, then onFinishResponse(ISSUE) requests the
		// count, and each completion refreshes status, UI and dialogs.
		InvitationCodeViewModel.requestIssuePin(this, this);		
	}
    
    /*****************************************************************************
	 * FriendDialogFragment
	 ****************************************************************************/	
	public static class FriendDialogFragment extends DialogFragment{
		/**
		 * mDialog is assigned before show(), so dequeDialog sees a dialog as open at once, even
		 * before the fragment is attached.
		 */
		public static void show(FriendMenuActivity activity,String tag){
			FragmentManager manager = activity.getFragmentManager();
			activity.mDialog = new FriendDialogFragment();
			activity.mDialog.show(manager, tag);
		}
		
		/**
		 * Back or outside-tap cancels run the same close handler as the buttons, so the queue
		 * keeps going. getActivity can be null once the fragment is detached, hence the check.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			FriendMenuActivity activity = (FriendMenuActivity)getActivity();
			if(activity != null){
				activity.mOnDialogClose.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		}
		
		/**
		 * Builds the dialog for this fragment's tag. A tag matching no branch yields an
		 * AlertDialog with no title, message or buttons.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			FriendMenuActivity activity = (FriendMenuActivity)getActivity();
			AlertDialog.Builder dialog= new AlertDialog.Builder(activity);
			String tag = getTag();

			if(FIRST_TIME_POPUP_DIALOG.equals(tag)){
				//初回の画面フローを促すダイアログ
				View layout = View.inflate(activity, R.layout.friend_first_popup_fragment, null);
				dialog.setTitle(R.string.friend_popup_title)
					  .setView(layout)
					  .setPositiveButton(R.string.message_close, activity.mOnDialogClose);
				
			}
			else if(DREAM_CONSUMED_DIALOG.equals(tag)){
				//ドリームコーンシュームを知らせる表示
				dialog.setMessage(R.string.friend_dream_awake)
					  .setPositiveButton(R.string.message_close, activity.mOnDialogClose);
			}
			else if(YOU_HAVE_INVITED_DIALOG.equals(tag)) {
				// Formats activity.mInvitationDelta into the resource text; for example, a delta
				// of 2 puts 2 into the message.
				String s =getString(R.string.friend_youve_invited);
				s = String.format(s, activity.mInvitationDelta);
				dialog.setMessage(s)
			  		.setPositiveButton(R.string.message_ok, activity.mOnDialogClose);
			}
			else if(NOVICE_COSTUME_UNLOCKED_DIALOG.equals(tag)) {
				dialog.setMessage(R.string.friend_got_norvice)
			  		.setPositiveButton(R.string.message_ok, activity.mOnDialogClose);
			}
			else if(WEDDING_COSTUME_UNLOCKED_DIALOG.equals(tag)) {
				dialog.setMessage(R.string.friend_got_wedding)
			  		.setPositiveButton(R.string.message_ok, activity.mOnDialogClose);
			}
			else if(INPUT_FRIEND_CODE_DIALOG.equals(tag)) {
				// Input is capped at 16 characters. It is prefilled from the screen field, which
				// checkFriendCode sets to the last submitted code, so a retry starts from it.
				EditText editView = new EditText(activity);
				InputFilter[] filter = new InputFilter[] {
		            new InputFilter.LengthFilter(16)                                  
		        };
				editView.setFilters(filter);
				editView.setInputType(InputType.TYPE_CLASS_TEXT);
				EditText friendCodeHolder = (EditText) activity.findViewById(R.id.friend_input_friends_code);
				editView.setText(friendCodeHolder.getText().toString());
				dialog.setTitle(R.string.friend_input_dialog_title)
					  .setView(editView)
					  .setPositiveButton(R.string.friend_input_dialog_btn_submit,
							  new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Order matters: submitting first may queue a dialog, for
									// example when the code is the user's own. Closing then clears
									// mDialog and shows that dialog through dequeDialog.
									String friend_code = editView.getText().toString();
									activity.checkFriendCode(friend_code);
									activity.mOnDialogClose.onClick(dialog, which);
								}
					  			})
					   .setNegativeButton(R.string.message_cancel,activity.mOnDialogClose);
			}
			else if (DREAM_MODE_EXPLAIN_DIALOG.equals(tag)){
				// Its OK button finishes the activity instead of calling mOnDialogClose, so the
				// queue does not advance from here.
				dialog.setTitle(R.string.friend_popup_message_1_title)
					.setMessage(R.string.friend_popup_message_1_body)
					.setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finishAndPlayDreamScenario();
							}
					});
			}
			else if(CONSUME_PASSED_DIALOG.equals(tag)) {
				dialog.setMessage(R.string.friend_popup_invited_successfully)
					  .setPositiveButton(R.string.message_ok, activity.mOnDialogClose);
			}
			else if(CONSUME_INPUT_IS_YOUR_CODE_DIALOG.equals(tag)) {
				dialog.setMessage(R.string.friend_popup_error_enter_friends_code)
					  .setPositiveButton(R.string.message_close, activity.mOnDialogClose);
			}
			else if(CONSUME_WRONG_CODE_DIALOG.equals(tag)){
				dialog.setMessage(R.string.friend_popup_error_wrong_code)
					  .setPositiveButton(R.string.message_close, activity.mOnDialogClose);
			}
			else if(SERVER_RESPONSE_ERROR_DIALOG.equals(tag)){
				// The body is the view model's last message text.
				dialog.setTitle(R.string.friend_popup_error_something)
					  .setMessage(InvitationCodeViewModel.getLastMessage()) 
					  .setPositiveButton(R.string.message_close, activity.mOnDialogClose);				
			}
			return dialog.create();
		}	
	}	
	
	/*****************************************************************************
	 * InvitationCodeViewModel ViewEventListener callback implementation
	 ****************************************************************************/	
	
	final void checkFriendCode(String friend_code){
		EditText friendCodeHolder = (EditText) findViewById(R.id.friend_input_friends_code);
		friendCodeHolder.setText(friend_code);
		if (friend_code.equals(InvitationCodeViewModel.getPin())) {
			enqueDialog(CONSUME_INPUT_IS_YOUR_CODE_DIALOG);
		}
		else{
			InvitationCodeViewModel.requestConsumePin(this, this, friend_code);			
		}
	}
	
	/**
	 * @see com.velnotra.asuna.app.friend.InvitationCodeViewModel.ViewEventListener#onBeginRequest(com.velnotra.asuna.app.friend.InvitationCodeViewModel.TaskType)
	 */
	@Override
	public void onBeginRequest(TaskType taskType) {
		// Only CONSUME shows progress; the pin-issue and count requests run without it.
		if (taskType == TaskType.CONSUME) {
			showProgressDialog();				
		}
	}

	private MyProgressDialogFragment mProgress;
	
	/**
	 * Drops any earlier progress dialog first, so mProgress refers to the one on screen.
	 */
	protected void showProgressDialog(){
		removeProgressDialog();
		mProgress = MyProgressDialogFragment.newInstance("","",
				getString(R.string.friend_checking_code));
		mProgress.show(getFragmentManager(), "friend_progress");		
	}

	/**
	 * Dismisses through the Dialog when one exists and always clears the reference, so a second
	 * call does nothing.
	 */
	protected void removeProgressDialog(){
		if(mProgress != null){
			Dialog d = mProgress.getDialog();
			if(d!=null){
				d.dismiss();
			}
			mProgress=null;
		}
	}
	
	/**
	 * @see com.velnotra.asuna.app.friend.InvitationCodeViewModel.ViewEventListener#onFinishResponse(com.velnotra.asuna.app.friend.InvitationCodeViewModel.TaskType)
	 */
	@Override
	public void onFinishResponse(TaskType taskType) {

		// ISSUE chains a count request. A successful CONSUME sets the code-input flag, which lets
		// updateStatus unlock the novice costume, queues the success dialog and refreshes the
		// count. Example: the first success queues PASSED, then updateStatus adds NOVICE, and they
		// show one after the other.
		switch (taskType){
		case ISSUE:
			InvitationCodeViewModel.requestCount(this, this);
			break;
		case CONSUME:
			removeProgressDialog();
			if(InvitationCodeViewModel.isLastResultSucceeded()){
				DataManager dm = MyApplication.getDataManager();
				dm.settingFlagInfo().setFlag("flag_friend_invite_code_input", true);
				dm.saveBaseData(this);
				enqueDialog(CONSUME_PASSED_DIALOG);
				InvitationCodeViewModel.requestCount(this, this);
			}
			else{
				enqueDialog(CONSUME_WRONG_CODE_DIALOG);				
			}
			break;
		default:
		}
		
		// Runs for every task type, including the count request, so the final refresh happens once
		// the count arrives.
		updateStatus();
		updateUI();
		dequeDialog();
	}
	/**
	 * @see com.velnotra.asuna.app.friend.InvitationCodeViewModel.ViewEventListener#onError(com.velnotra.asuna.app.friend.InvitationCodeViewModel.TaskType)
	 */
	@Override
	public void onError(TaskType taskType) {
		removeProgressDialog();
		// An exact match on this server message tells a wrong code apart from other errors. Any
		// other text shows the generic error dialog with getLastMessage as its body.
		if("招待コードが間違っています。"
								  .equals(InvitationCodeViewModel.getLastMessage())){
			enqueDialog(CONSUME_WRONG_CODE_DIALOG);
		}			
		else{
			enqueDialog(SERVER_RESPONSE_ERROR_DIALOG);
		}
		dequeDialog();
	}

	/**
	 * @see com.velnotra.asuna.app.friend.InvitationCodeViewModel.ViewEventListener#onTimeOut(com.velnotra.asuna.app.friend.InvitationCodeViewModel.TaskType)
	 */
	@Override
	public void onTimeOut(TaskType taskType) {
		// A timeout shows the generic server error dialog, whose message is getLastMessage.
		removeProgressDialog();				
		enqueDialog(SERVER_RESPONSE_ERROR_DIALOG);
		dequeDialog();
	}

	/**
	 * @see com.velnotra.asuna.app.friend.InvitationCodeViewModel.ViewEventListener#onHalted(com.velnotra.asuna.app.friend.InvitationCodeViewModel.TaskType)
	 */
	@Override
	public void onHalted(TaskType taskType) {
		// Same handling as a timeout.
		removeProgressDialog();	
		enqueDialog(SERVER_RESPONSE_ERROR_DIALOG);
		dequeDialog();
	}

	//***************************************************************************
	//private
	//***************************************************************************

    /**
	 * アイテムをタップした時の音声再生
	 */
	private void playItemOpenVoice(ContentValues cv) {

		// Passes the item's |再生ファイル| value to soundPlay.
		mCmn.m_SPBgm.soundPlay(this, cv.getAsString("|再生ファイル|"), 1.0f);
	}

    
    /**
     * Whether each ICON_VIEW_NAME slot's costume is earned. updateUI writes it and updataItemView
     * reads it.
     */
    private boolean[] mItemIsAvailable = new boolean[2];

    
    /**
     * Fills only the earned slots, each from the item row named by ITEM_NAME[i].
     */
    private void updataItemView() {
        for (int i = 0; i < ICON_VIEW_NAME.length; i++) {
            if (mItemIsAvailable[i]) {
                FrameLayout itemView = (FrameLayout) findViewById(ICON_VIEW_NAME[i]);
				ContentValues itemCV = findCvByItemName(ITEM_NAME[i]);
                updateCostumeItem_store(itemView, itemCV);
            }
        }
    }

    /**
     * Each tile holds its item row as a view tag set in updateCostumeItem_store. mSelectedItemInfo
     * is assigned before showDialogFragment because the dialog reads it when created. The voice
     * plays only when mbIsOdekakeMode is not set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

			Object object = v.getTag(R.string.tag_item_information);
			if(object!=null && object instanceof ContentValues) {
				mSelectedItemInfo = (ContentValues)object;
				short status = itemStatus(mSelectedItemInfo);
				if(status==ITEM_STATUS_USE){
					showDialogFragment(CHANGE_COSTUME_DIALOG);					
				}
				else if(status==ITEM_STATUS_WEAR){
					showDialogFragment(ITEM_DATA_DIALOG);					
				}
				if (!mData.mbIsOdekakeMode) {
					// お出掛けモードの場合は、音声再生はなし
					playItemOpenVoice(mSelectedItemInfo);
				}
			}
		}
    };
    
 
    /**
     * Binds one costume tile: it tags the tile with the row so taps can recover it, loads the
     * icon, fills the name and description, then shows the usable or worn state.
     */
    private void updateCostumeItem_store(FrameLayout costumeItem, ContentValues cv) {

        ImageView costumeIcon;
		TextView itemName;
		TextView itemInfo;

        // 親レイアウトにTag設定
        costumeItem.setTag(R.string.tag_item_information, cv);

        costumeIcon = (ImageView) costumeItem.findViewById(R.id.item_icon_main);
        if ( costumeIcon != null ) {
        	// Drawable lookups use resource names without an extension, so a .png or .jpg suffix
        	// is cut. For example, icon_a.png becomes icon_a, while other names are looked up
        	// unchanged.
        	String filename = cv.getAsString("|アイコンファイル名|");
        	if(filename.endsWith(".png"))
        	{
        		filename=filename.substring(0, filename.lastIndexOf('.'));
        	}
        	else if(filename.endsWith(".jpg")) 
        	{
        		filename=filename.substring(0, filename.lastIndexOf('.'));
        	}
        	int id = getResources().getIdentifier(filename, "drawable", getPackageName());
        	Drawable drawable = getResources().getDrawable(id);
            costumeIcon.setImageDrawable(drawable);
            costumeIcon.setTag(R.string.tag_item_information, cv);
            costumeItem.setClickable(true);
			costumeItem.setTag(R.string.tag_item_information, cv);
            costumeItem.setOnClickListener(itemClickListener);
            costumeItem.requestLayout();
        }
        
        // アイテム名更新
		itemName = (TextView) costumeItem.findViewById(R.id.text_item_name);
		if ( itemName != null ) {
			itemName.setClickable(false);
			// The column keys for name and description come from string resources rather than
			// literals.
			String key = getString(R.string.item_data_show_name);
			String value = cv.getAsString(key);
			itemName.setText(value);
		}
		
		// アイテム説明更新
		itemInfo = (TextView) costumeItem.findViewById(R.id.text_item_info);
		if ( itemInfo != null ) {
			itemInfo.setClickable(false);

			itemInfo.setText(cv.getAsString(getString(R.string.item_data_show_description)));
		}
        
        // 使用・装備中表示の切り替え
        updateCostumeSoldOut_store(costumeItem, cv);
    }
    
    /**
     * Both states hide the price text and show the state row. USE hides the state icon and clears
     * the frame, while WEAR shows the icon and the selected frame.
     */
    private void updateCostumeSoldOut_store(FrameLayout costumeItem, ContentValues cv) {
    	
    	// アクセスする要素の取得
        TextView 		costumePrice       = (TextView)  costumeItem.findViewById(R.id.text_item_price);			//売却価格・使用・装備中の文字列
        ImageView 		costumeUseIcon     = (ImageView) costumeItem.findViewById(R.id.item_icon_frame);			//フレーム（着用アイコン）
        ViewGroup 		priceView		   = (ViewGroup) costumeItem.findViewById(R.id.view_item_data);				//値段情報の表示の親View
        ViewGroup 		costumeUseState    = (ViewGroup) costumeItem.findViewById(R.id.view_item_state);			//コスチューム着用中表示のView
        ImageView 		costumeUseStateIcon= (ImageView) costumeUseState.findViewById(R.id.view_item_state_icon);	//着用中のアイコン
        TextView        costumeUseStateText= (TextView) costumeUseState.findViewById(R.id.text_item_state);			//着用中の説明文
    	if (costumePrice != null) {
        	short status = itemStatus(cv);
            
            if(status==ITEM_STATUS_USE){
                costumePrice.setVisibility(View.GONE);						//売却価格/「使用」「購入！」を表示しないようにする
                costumeUseState.setVisibility(View.VISIBLE);				//着替え状態アイコン
                costumeUseStateIcon.setVisibility(View.INVISIBLE);
                costumeUseStateText.setText(getString(R.string.costume_list_item_use));
                costumeUseIcon.setImageDrawable(null);
                priceView.setVisibility(View.VISIBLE);
            }
            else if(status==ITEM_STATUS_WEAR){
                costumePrice.setVisibility(View.GONE);						//売却価格/「使用」「購入！」を表示しないようにする
                costumeUseState.setVisibility(View.VISIBLE);				//着替え状態アイコン
                costumeUseStateIcon.setVisibility(View.VISIBLE);
                costumeUseStateText.setText(getString(R.string.costume_list_item_wear));
                costumeUseIcon.setImageResource(R.drawable.item_select_frame);
                priceView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * USE by default. It becomes WEAR only for items of type 衣装 whose mapped model ID equals the
     * current one, so any other item type is always USE.
     */
    private short itemStatus(ContentValues cv){
        short status=ITEM_STATUS_USE;

        if(cv.getAsString("|アイテム種類|").equals("衣装"))
        {
            if(mData.modelID() == mData.itemNameIDToModelID(cv.getAsString("|アイテム名|")))
            {
            	status=ITEM_STATUS_WEAR;
            }
        }
        
        return status;
    }
    
    /**
     * The new dialog reads mSelectedItemInfo in onCreateDialog, so that field must be set before
     * this call.
     */
    protected void showDialogFragment(String tag){
		FragmentManager manager = getFragmentManager(); 
		BillingDialogFragment dialog = new BillingDialogFragment(); 
		dialog.show(manager, tag);
    }
    
	/**
	 * Item detail dialog built from the activity's mSelectedItemInfo. Tapping the title or the
	 * costume frame dismisses it.
	 */
	public static class BillingDialogFragment extends DialogFragment {
		
        @Override 
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            FriendMenuActivity activity = (FriendMenuActivity)getActivity();   
            AlertDialog.Builder dialog= new AlertDialog.Builder(activity);
            View dialogView = View.inflate(activity, R.layout.costume_menu_dialog, null);

            activity.setCostumeDialogView(activity.mSelectedItemInfo, dialogView);
            dialogView.findViewById(R.id.d_view_title)
                    .setOnClickListener(dialogListener);    
            dialogView.findViewById(R.id.d_cosume_frame_layout)
                    .setOnClickListener(dialogListener);    
            
            // Only CHANGE_COSTUME_DIALOG gets a change handler. It dismisses first, then
            // changeCostume saves the model and finishes the activity.
            if (!ITEM_DATA_DIALOG.equals(getTag())) {

    			if (CHANGE_COSTUME_DIALOG.equals(getTag())) {
                    dialogView.findViewById(R.id.d_btn_change).setOnClickListener(
                            
                            new View.OnClickListener() {
    							@Override
    							public void onClick(View v) {
    	    				   		BillingDialogFragment.this.dismiss();
    	    				   		activity.changeCostume(activity.mSelectedItemInfo);
   								}
							});    
    			}				

            }
            dialog.setView(dialogView);
            return dialog.create();
        }  
        
    	private View.OnClickListener dialogListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch(v.getId()){
				case R.id.d_view_title:
				case R.id.d_cosume_frame_layout:
				case R.id.d_btn_close:
					BillingDialogFragment.this.dismiss();
					break;
				}
			}
    	};
	}
	
    /**
     * Sizes the base layout to 580 by 850 times g_fScreenScaleW and scales the roots by the same
     * factor; for example, a factor of 1.5 gives 870 by 1275. The status comes from
     * mSelectedItemInfo, and the only caller passes that same row as cv.
     */
    private void setCostumeDialogView(ContentValues cv, View dialogView) {
    	
    	if (cv != null) {
    		ViewGroup 	d_layout_base  	 = (ViewGroup) dialogView.findViewById(R.id.d_layout_base);
    		d_layout_base.getLayoutParams().width  = (int) (580 * mCmn.g_fScreenScaleW);
    		d_layout_base.getLayoutParams().height = (int) (850 * mCmn.g_fScreenScaleW);
            
    		ViewGroup 	d_layout_roots   = (ViewGroup) dialogView.findViewById(R.id.d_layout_roots);
    		d_layout_roots.setScaleX(mCmn.g_fScreenScaleW);
    		d_layout_roots.setScaleY(mCmn.g_fScreenScaleW);

    		TextView        name             = (TextView)  dialogView.findViewById(R.id.d_text_costume_name);
    		TextView    	text             = (TextView)  dialogView.findViewById(R.id.d_text_costume_text);
    		TextView    	price            = (TextView)  dialogView.findViewById(R.id.d_text_costume_price);
    		TextView    	type             = (TextView)  dialogView.findViewById(R.id.d_text_costume_type);
    		ImageView       image            = (ImageView) dialogView.findViewById(R.id.d_image_costume);
    		ImageView       activeIcon       = (ImageView) dialogView.findViewById(R.id.d_image_costume_active);
    		Button          changeButton     = (Button)    dialogView.findViewById(R.id.d_btn_change);
    		ViewGroup       purchaseView     = (ViewGroup) dialogView.findViewById(R.id.d_view_purchase);
    		TextView        itemNo           = (TextView)  dialogView.findViewById(R.id.d_item_no);
    		TextView        itemName         = (TextView)  dialogView.findViewById(R.id.d_item_name);
    		TextView        costume_name_header = (TextView)  dialogView.findViewById(R.id.d_text_costume_name_header);
    		costume_name_header.setVisibility(View.GONE);
    		View costume_name_header_line = dialogView.findViewById(R.id.d_text_costume_name_header_line);
    		costume_name_header_line.setVisibility(View.GONE);
    		
        	// Same extension cut as the tile icon, applied to the |画像ファイル名| value.
        	String filename = cv.getAsString("|画像ファイル名|");
        	if(filename.endsWith(".png"))
        	{
        		filename=filename.substring(0, filename.lastIndexOf('.'));
        	}
        	else if(filename.endsWith(".jpg")) 
        	{
        		filename=filename.substring(0, filename.lastIndexOf('.'));
        	}
        	int id = getResources().getIdentifier(filename, "drawable", getPackageName());
        	Drawable drawable = getResources().getDrawable(id);
    		// update 状態
    		String priseText= new String();
        	short status = itemStatus(mSelectedItemInfo);
    		
            // USE enables the change button in white and hides the current-item marker. WEAR
            // disables it in grey and shows the marker. Both hide the purchase view and show the
            // name header.
            if(status==ITEM_STATUS_USE){
            	priseText= "";
            	activeIcon.setVisibility(View.INVISIBLE);						//「現在の」非表示，「着替える」押下可
    			changeButton.setText(getString(R.string.costume_item_change));
    			changeButton.setEnabled(true);
                changeButton.setTextColor(Color.rgb(255, 255, 255));
                purchaseView.setVisibility(View.GONE);
                costume_name_header.setVisibility(View.VISIBLE);
            	costume_name_header_line.setVisibility(View.VISIBLE);
            }
            else if(status==ITEM_STATUS_WEAR){
            	priseText= "";
            	activeIcon.setVisibility(View.VISIBLE);						//「現在の」表示，ボタン押下不可
    			changeButton.setText(getString(R.string.costume_item_wear));
    			changeButton.setEnabled(false);
                changeButton.setTextColor(Color.rgb(170, 170, 170));
                purchaseView.setVisibility(View.GONE);
                costume_name_header.setVisibility(View.VISIBLE);
            	costume_name_header_line.setVisibility(View.VISIBLE);
            }

    		if (cv.getAsString("|アイテム種類|").equals("衣装"))
    		{
                type.setText(getString(R.string.item_type_text)
    			             +getString(R.string.item_type_text_costume));
    		} else {
                type.setText(getString(R.string.item_type_text)
    			             +getString(R.string.item_type_text_etc));
    		}
    		name.setText(cv.getAsString(getString(R.string.item_data_show_name)));
    		itemName.setText(cv.getAsString(getString(R.string.item_data_show_name)));
			itemNo.setText(cv.getAsString("|アイテムNo|"));
			costume_name_header.setText("- "+cv.getAsString(getString(R.string.item_data_show_name)) + " -");
			// The purchase_json_description text is used only when present and the locale ID is 0;
			// otherwise the standard description key is used.
			if(cv.containsKey(getString(R.string.purchase_json_description)) && 
					Common.getUILocaleID(getApplicationContext())==0 ) {
					text.setText(cv.getAsString(getString(R.string.purchase_json_description)));			
			}
			else {
				text.setText(cv.getAsString(getString(R.string.item_data_show_description)));
			}

			// priseText is empty for both statuses, so only the price prefix string is shown.
			price.setText(getString(R.string.item_price_text)+priseText);
			image.setImageDrawable(drawable);			
    		dialogView.requestLayout();
    	}
    }
    
	/**
	 * Full-screen, transparent dialog that slides a costume image in and closes itself when the
	 * fade animation ends.
	 */
	public static class CostumeCutinDialogFragment extends DialogFragment {
    	
		public CostumeCutinDialogFragment() {
		}
		
    	/**
    	 * The image file name goes in the arguments Bundle, so it is available again if the
    	 * fragment is re-created.
    	 */
    	public static CostumeCutinDialogFragment newInstance(String imageName){
    		CostumeCutinDialogFragment df = new CostumeCutinDialogFragment();
    		Bundle arg = new Bundle();
    		arg.putString("image", imageName);
    		df.setArguments(arg);
    		return df;    		
    	}
    	
		@SuppressWarnings("deprecation")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

            FriendMenuActivity activity = (FriendMenuActivity)getActivity(); 
            FrameLayout rootView = new FrameLayout(activity);  
			View view = View.inflate(activity, R.layout.fragment_costume_cutin, null);
            // The content is 300 times mMetrics.SCALE wide and REAL_HEIGHT tall; for example, a
            // SCALE of 2 gives a width of 600.
            int dialogWidth  = (int) (300 * activity.mMetrics.SCALE);
            int dialogHeight = activity.mMetrics.REAL_HEIGHT;
            rootView.addView(view, dialogWidth, dialogHeight);
           
			ViewGroup mRootCutin = (ViewGroup) view.findViewById(R.id.rootCutin);
			ImageView      mAsunaImage = (ImageView) view.findViewById(R.id.costume_cutin_asuna);
			
        	String filename = getArguments().getString("image");
        	// Cuts everything from the last dot, whatever the extension, before the drawable
        	// lookup.
        	filename=filename.substring(0, filename.lastIndexOf('.'));
        	int id = getResources().getIdentifier(filename, "drawable", this.getActivity().getPackageName());
        	Drawable drawable = getResources().getDrawable(id);

			mAsunaImage.setImageDrawable(drawable);

			Animation fadeInOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.costume_cutin_fade);
			Animation slidingAnim   = AnimationUtils.loadAnimation(getActivity(), R.anim.costume_cutin_asuna_anim);
			// The fade animation runs on the root and sets the lifetime: the dialog dismisses when
			// it ends, while the slide runs on the image.
			fadeInOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					CostumeCutinDialogFragment.this.dismiss();
				}
			});
			mAsunaImage.startAnimation(slidingAnim);
			mRootCutin.startAnimation(fadeInOutAnim);

			return rootView;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
            // BGNonDialog style, a transparent window background and the fullscreen flag leave
            // only the onCreateView content visible.
            Dialog dialog = new Dialog(getActivity(), R.style.BGNonDialog);
    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            return dialog;
		}
	}
	
}
