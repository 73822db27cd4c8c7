/*
 * Drives the main character screen: it sets up the model view and overlay buttons, then runs two
 * frame-driven state machines from frameMove. One is the scenario player, which loads a script by
 * ID, analyzes its items one at a time and waits on speech, sound, dialogs, timers and callbacks
 * before moving on. The other is the interrupt player, which pauses the scenario to speak an error
 * or NG-word motion talk. A scenario starts by setting playScenarioID and mScriptStatus to
 * SCRIPT_SET_ID, from touches, buttons, alarm launches, recognizer results or script jumps. The
 * OOY view-model callbacks below feed recognition results, dialog choices and request completions
 * back into the same status fields, and mbSaveFlag defers persistence to the next frame.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.R;
import com.velnotra.asuna.app.LAppLive2DManager;
import com.velnotra.asuna.app.LAppView;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.DateInfo;
import com.velnotra.asuna.app.common.EventActionInfo;
import com.velnotra.asuna.app.common.SettingFlagInfo;
import com.velnotra.asuna.app.common.SettingParameterInfo;
import com.velnotra.asuna.app.common.TouchTypeDefine;
import com.velnotra.asuna.app.controller.OoyController;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.velnotra.asuna.app.friend.InvitationCodeViewModel;
import com.velnotra.asuna.app.script.MotionTalkInfo;
import com.velnotra.asuna.app.script.MotionTalkList;
import com.velnotra.asuna.app.script.ResultRecognizerOoy;
import com.velnotra.asuna.app.script.ScriptItemFlag;
import com.velnotra.asuna.app.script.ScriptItemFriend;
import com.velnotra.asuna.app.script.ScriptItemInfo;
import com.velnotra.asuna.app.script.ScriptItemJamp;
import com.velnotra.asuna.app.script.ScriptItemManager;
import com.velnotra.asuna.app.script.ScriptItemMotion;
import com.velnotra.asuna.app.script.ScriptItemParameter;
import com.velnotra.asuna.app.script.ScriptItemSelect;
import com.velnotra.asuna.app.script.ScriptItemSentence;
import com.velnotra.asuna.app.script.ScriptItemSystem;
import com.velnotra.asuna.app.script.ScriptItemTagJamp;
import com.velnotra.asuna.app.script.ScriptItemWait;
import com.velnotra.asuna.app.script.ScriptList;
import com.velnotra.asuna.app.script.SubtitleTextInfo;
import com.velnotra.asuna.app.ui.viewmodel.OoyViewModel;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceConfirm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceDailyAlarm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceReminder;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceUtterance;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.resource.KyodoResources;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * L2Dのメイン画面
 */
public class VelnotraAsunaMainView extends LinearLayout implements
                                    OoyViewModel.ViewDriver,
                                    View.OnClickListener {
    /**
     * Current step of the scenario state machine, read by scenarioMainLoop each frame. Most
     * handlers only assign it, usually SCRIPT_SET_ID (load playScenarioID), SCRIPT_NEXT (step to
     * the following item) or SCRIPT_END (finish), and the loop does the work on a later frame.
     * SCRIPT_NON means no scenario is active, which is what lets touches start scripts and lets
     * idle lip sync run.
     */
    public eSCRIPT_PLAY_STATUS  mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NON;
    /**
    * シナリオプレイ時の割り込み状態
    */
    eSCRIPT_INTERRUPT_STATUS    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;
    /**
     *  割り込み(エラー発声)の状態
     */
    private enum eSCRIPT_INTERRUPT_STATUS {
        /**
         * No error speech pending; frameMove then runs scenarioMainLoop instead of
         * presenErrorMainLoop, so a scenario is paused for as long as any other value is set.
         */
        INTERRUPT_NON,
        /**
         * Set by setPresenErrorScript; on the next frame the error motion talk starts and any open
         * choice dialog or pending sentence is abandoned.
         */
        INTERRUPT_ERROR_SET,
        /**
         * Set by setPresenNGWordScript; like INTERRUPT_ERROR_SET but it uses the NG-word motion
         * talk and leaves an open choice dialog in place.
         */
        INTERRUPT_NG_SET,
        /**
         * Waiting for TTS or the sound player to report that the current interrupt line has
         * started, so lip sync can be attached to it.
         */
        INTERRUPT_ERROR_VOICE_WAIT,
        /**
         * Line is playing; when both players are idle, the next entry is started or the interrupt
         * moves to INTERRUPT_END.
         */
        INTERRUPT_ERROR_VOICE_PLAY,
        /**
         * Lasts one frame, after which the status returns to INTERRUPT_NON and the paused scenario
         * resumes where it was.
         */
        INTERRUPT_END,
    };
    /**
     *  シナリオの再生状態
     */
    public enum eSCRIPT_PLAY_STATUS {
        /**
         * Idle: no scenario loaded. resetScenerio and SCRIPT_END both return here.
         */
        SCRIPT_NON,
        /**
         * Load the script named by playScenarioID on the next frame, then analyze its first item
         * at once.
         */
        SCRIPT_SET_ID,
        /**
         * Analyze the current script item; items that must wait, such as motions while BGM plays,
         * keep this status and are analyzed again next frame.
         */
        SCRIPT_SET,
        /**
         * A motion talk was started and the loop waits for speech or sound to begin before
         * starting lip sync.
         */
        SCRIPT_VOICE_WAIT,
        /**
         * Waiting for the current voice entry to end so the next entry of mMotion can be played.
         */
        SCRIPT_PLAY,
        /**
         * A sentence was sent to OOY and the loop waits for its reply to start speaking.
         */
        SCRIPT_SENTENCE_WAIT,
        SCRIPT_SENTENCE_PLAY,
        /**
         * A choice dialog is open; the loop polls it until it closes, and voice callbacks can also
         * answer it through scenarioDialogSelect.
         */
        SCRIPT_SELECT,
        /**
         * An OOY request is in flight; only callbacks such as onResultServiceNotice,
         * onSpotServerError or onRequestApplicationUpdate move the scenario on.
         */
        SCRIPT_OOY_REQUEST,
        /**
         * A menu activity was opened by a system command; returnMenuActivity moves the scenario on
         * when it comes back.
         */
        SCRIPT_MENU_OPEN,
        SCRIPT_CANGE_MODEL,
        /**
         * Short pause after a line ends, timed from mScript.getMotionPlayDate, before the subtitle
         * is hidden.
         */
        SCRIPT_PLAY_WAIT,
        SCRIPT_WAIT,
        /**
         * Ask the script manager for the next item: SCRIPT_SET if one exists, SCRIPT_END
         * otherwise.
         */
        SCRIPT_NEXT,
        /**
         * Cleanup step: clears playScenarioID, drops keep-screen-on, restarts the auto-finish
         * timer and resets the audio stream.
         */
        SCRIPT_END,
    };
    /**
     *  シナリオの開始状態
     *
     */
    private enum eSTART_STATUS {
        /**
         * Normal launch. setAlarmBootStatus picks one of the other values from the launch intent's
         * boot type, and alarmScriptSet maps each to a scenario ID.
         */
        START_NON,
        START_RECEIVER,
        START_ALARM,
        START_SNOOZE,
        START_NOTICE,
        START_GOING_OUT,
        START_NIGHT_ALARM,
    };
    //ログ
    private final Logger        LOGGER = LoggerFactory.getLogger(VelnotraAsunaMainView.class.getSimpleName());
    
    /**
     * Speech controller supplied by setViewModel; it stays null until then, which is why
     * setStreamType checks it before use.
     */
    private OoyController       mOoyClientController = null;
    private OoyViewModel        mViewModel = null;
    /**
     * Why the app was started; consumed by callStartScript or appRuningBootAlarm through
     * alarmScriptSet and reset to START_NON afterwards.
     */
    private eSTART_STATUS       mAlarmStartStatus = eSTART_STATUS.START_NON;
    /**
     * Alarm ID from the launch intent, -1 when the launch was not an alarm. It is used to read,
     * stop and re-notify that alarm, and it blocks outing mode in setupGUI.
     */
    private int                 mAlarmBootID = -1;
    //データマネージャ
    private DataManager         mData = MyApplication.getDataManager();
    //共通変数管理
    private Common              mCmn = MyApplication.getCommon();
   
    //シナリオ管理
    private ScriptItemManager   mScript = MyApplication.getScriptItemManager();
    /**
     * Set whenever script or button handling changes persisted settings; frameMove saves the base
     * data once and clears it, so several changes in one frame cost a single save.
     */
    private boolean             mbSaveFlag = false;
    //スクリプト再生開始ID(Jampで入れ替わる)
    private String              playScenarioID = null;
    /**
     * Index of the entry in mMotion now being voiced; reset to 0 for each new motion talk and
     * after cancel or skip.
     */
    private int                 playMotionVoiceDataNum = 0;
    //スクリプトで再生指定されたMotionTalkInfo
    private MotionTalkInfo      mMotion = null;
    //シナリオ選択画面
    private ScriptDialog        scenarioDialog = null;
    /**
     * Transparent button over the character; taps start or stop voice interaction through onClick.
     */
    private Button              mSpotBtn = null;
    private FrameLayout         mLive2DLayout = null;
    private Button              mMenuBtn = null;
    private Button              mChancelBtn = null;
    private Button              mSkipBtn = null;
    //control
    private Button              mOdekakeBtn = null;
    private Button              mHukidashiBtn = null;
    private Button              mNightBtn = null;
    private LinearLayout        mOdekakeScreen = null;
    //OOYにリクエストした時の認識文字（シナリオ側で使用）
    private String              mRecSentence = "";
    //初期化状態
    private boolean             mInitialize = false;
    
    private Activity            mActivity = null;
    private StatusIconPopUp     mStatusIcon = null;
    private CurtainView         mCurtainView = null;
    private SubtitleView        mSubtitleView = null;
    /**
     * Guards requestApplicationUpdate so the forced-update scenario is queued only once per view.
     */
    private boolean             mRequestUpdate = false;
    /**
     * Forced-update dialog, created once by showUpdateRequireDialog and re-shown from onResume
     * while an update is still required.
     */
    private Dialog              mUpdateDialog = null;
    private AlertDialog         mDebugListDlg = null;
    private ArrayList<String>   mDebugItemList = null;
    /**
     * Position in mDebugItemList for the debug player; -1 means nothing has been chosen yet, which
     * playDebugMotionList treats as unset.
     */
    private int                 mDebugPlayMotionIndex = -1;
    // Debug用
    private TextView            mDebugTalkText = null;
    
    /**
     * デバッグボタンクリック時のイベントリスナ.
     */
    View.OnClickListener debugBtnClickListener = new View.OnClickListener() {
        // Debug panel handler. The pilot button first stops recognition or speech, the voice
        // player and the status icon so nothing keeps running behind the menu; the message buttons
        // step through motion talk IDs.
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.debug_pirot_btn:
                {
                    SAgentClientState state = mViewModel.getClientManagerState();
                    if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                        //音声認識が立ち上がっている場合はキャンセル
                        mOoyClientController.cancel(false);
                        mViewModel.stopRecording();
                    } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                        //発声中の場合は、発声と口パクを停止
                        mOoyClientController.stopSpeak();
                        live2DMgr.stopLipSync();
                    }
                    mViewModel.resetVoiceSessionID();
                    if( mCmn.m_SPVoice.isSoundPlay() ){
                        mCmn.m_SPVoice.soundStop(false);
                    }
                    mStatusIcon.endIconAnimation();
                    
                    // Request code 0 matches the one used for the main menu.
                    Intent intent = new Intent(mActivity.getApplication(), PirotMenuActivity.class);
                    mActivity.startActivityForResult(intent, 0);
                }
                break;
                case R.id.debug_message_select_btn:
                    showDebugListDialog();
                    break;
                case R.id.debug_message_back:
                    // Stepping back from the first id wraps here, the other wrap-around is handled
                    // in playDebugMotionList.
                    if( mDebugPlayMotionIndex == 0 && mDebugItemList != null ){
                        // Example: with 5 IDs and index 0, the index becomes 5 here and the
                        // decrement below makes it 4, the last ID.
                        mDebugPlayMotionIndex = mDebugItemList.size();
                    }
                    mDebugPlayMotionIndex = mDebugPlayMotionIndex - 1;
                    playDebugMotionList(mDebugPlayMotionIndex);
                    break;
                case R.id.debug_message_play:
                    playDebugMotionList(mDebugPlayMotionIndex);
                    break;
                case R.id.debug_message_next:
                    // Stepping past the end, for example to 5 of 5 IDs, is wrapped back to 0
                    // inside playDebugMotionList.
                    mDebugPlayMotionIndex = mDebugPlayMotionIndex + 1;
                    playDebugMotionList(mDebugPlayMotionIndex);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * True once onApplicationStarted has been called; until then SCRIPT_SET_ID and SCRIPT_SET do
     * nothing and the startup animation does not begin.
     */
    public boolean isInitialize() {
        return mInitialize;
    }

    /**
     * Last string from onRecognizerResult; the weather log in onResultRecognizerOoy reads it.
     */
    public String getRecSentence() {
        return mRecSentence;
    }

    public void setRecSentence(String mRecSentence) {
        this.mRecSentence = mRecSentence;
    }

    /**
     * The context must be an Activity, since it is cast and kept for windows, intents and dialogs.
     * Only layout inflation and field defaults happen here; setup, setViewModel and resume must
     * follow before frames are driven.
     */
    public VelnotraAsunaMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Inflates the main layout into this LinearLayout, so the findViewById calls elsewhere
        // look inside it.
        LayoutInflater.from(context).inflate(R.layout.activity_live2d_main, this);
        
        playScenarioID = null;
        
        mAlarmBootID = -1;
        
        mInitialize = false;
        
        mActivity = (Activity)context;
        
        //通常起動
        mAlarmStartStatus = eSTART_STATUS.START_NON;
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;
        
        
    }
    
    /**
     * Order matters: the script manager must exist before scripts are loaded, live2DMgr must exist
     * before setupGUI asks it for a view, and resetScenerio needs the buttons that setupGUI looks
     * up.
     */
    public void setup(Context context) {
        // The script manager is shared through MyApplication, so it is created only if no earlier
        // view created it.
        if(!mScript.isCreated()) {
            mScript.create(context);
        }
        //live2D
        live2DMgr = new LAppLive2DManager();
        //GUI
        setupGUI();
        //リセット
        resetScenerio();
    }
    
    /**
     * Releases the helper views and drops every reference; frameMove, onResume and the click
     * handlers must not run after this, since they use the fields cleared here.
     */
    public void onDestroy() {
        if (mScript.isCreated()) {
            mScript.delete();
            mScript = null;
        }
        mStatusIcon.deleteStatusIconPopUp();
        mStatusIcon = null;
        mCurtainView.deleteCurtainView();
        mCurtainView = null;
        mSubtitleView.deleteSubtitleView();
        mSubtitleView = null;
        mMenuBtn = null;
        mChancelBtn = null;
        mSkipBtn = null;
        mOdekakeBtn = null;
        mHukidashiBtn = null;
        mNightBtn = null;
        mSpotBtn = null;
        mOdekakeScreen = null;
        mSubtitleView = null;
        
        if (mLive2DLayout != null){
            Common.cleanupView(mLive2DLayout);
        }
        
        FrameLayout layoutUI = (FrameLayout) findViewById(R.id.ui_layout);
        if( layoutUI != null ){
            Common.cleanupView(layoutUI);
        }
        
        mLive2DLayout = null;
        
        if (mDebugItemList != null) {
            mDebugItemList.clear();
            mDebugItemList = null;
        }
        
        mActivity = null;
        mViewModel = null;
        mData = null;
        mCmn = null;
        // Static teardown of the invitation-code view model, done together with this view's
        // teardown.
        InvitationCodeViewModel.tearDown();
        mOoyClientController = null;
    }
    
    /**
     * Resume path: re-registers touches, restores a pending forced-update dialog, ends an expired
     * night mode and refreshes alarm data before the buttons are laid out.
     */
    public void onResume(){
        // Paired with onPause, which removes the listener so touches are not handled while paused.
        live2DMgr.setTouchEventListener(touchEventListener);
        
        live2DMgr.onResume();
        
        // 強制アップデート表示
        if( mCmn.isAppUpdateRequire() ) {
            // The dialog exists only if showUpdateRequireDialog already ran; otherwise the
            // require_update scenario path shows it later.
            if (mUpdateDialog != null) {
                mUpdateDialog.show();
            }
        }
        
        // 夜モードの場合は有効時間を判定する
        if( mData.settingFlagInfo().getFlag("flag_night_mode") ){
            // 夜モード
            if( mData.isNightModeEndTime(mActivity) ){
                // 時間外の場合は終了
                mData.settingFlagInfo().setFlag("flag_night_mode", false);
                // Saved at once rather than through mbSaveFlag, because frameMove may not run
                // before the app is paused again.
                mData.saveBaseData(mActivity);
            }
        }
        // Refreshes the next-alarm script data and the clock label, since alarms may have changed
        // while the view was away.
        alarmDataUpdate();
        
        // Resuming always leaves any dream state, and DreamView is reset with a null argument to
        // match.
        mData.setIsInDream(false);
        mData.setIsDreamYield(false);
        DreamView dreamView = (DreamView)findViewById(R.id.view_friend_dream_view);
        dreamView.initialize(null);
        
        if( mData.mbIsOdekakeMode ){
            mOdekakeScreen.setVisibility(View.VISIBLE);
        }
        
        // Lays out the buttons for the idle case; if a scenario is still running, frameMove
        // switches to the running layout on its next pass.
        setUiEnabled(false);
        mSubtitleView.setVisibility(View.GONE);
        //スクリプト再生中は画面をONのままにする
        if ( mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON &&
             mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_END) {
            // A scenario interrupted by pause keeps the screen on again after resume; SCRIPT_END
            // or allCancelScenerio clears the flag.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    /**
     * Pause path: stops voice playback, pauses the model, detaches touch handling, hides the
     * status icon and drops keep-screen-on if it was set.
     */
    public void onPause(){
        // m_SPVoice is checked for null here only, so onPause is tolerant of the sound player not
        // existing yet.
        if (mCmn.m_SPVoice != null) {
            if(mCmn.m_SPVoice.isSoundPlay()){
                mCmn.m_SPVoice.soundStop(false);
            }
        }
        //live2d
        live2DMgr.onPause();
        live2DMgr.setTouchEventListener(null);
        mStatusIcon.setIconInvisible();

        //画面ON維持を解除
        boolean screen = (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        // The flag is cleared only when it is present, read from the window's current attributes.
        if (screen) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
    }
    
    /**
     * ビューモデルのセット
     * @param viewModel
     */
    public void setViewModel(OoyViewModel viewModel, OoyController controller) {
        // Registers this view as the view model's driver, so callbacks start arriving; frameMove
        // and most handlers dereference mViewModel, so this must be called before frames run.
        mViewModel = viewModel;
        mViewModel.setView(this);
        mOoyClientController = controller;
    }
    
    //GUI初期設定
    void setupGUI(){
        // The model view is inserted at child index 0 so the other children of the layout are
        // drawn above it.
        LAppView view = live2DMgr.createView(mActivity);
        mLive2DLayout =(FrameLayout)findViewById(R.id.live2DLayout);
        mLive2DLayout.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                LinearLayout.LayoutParams.WRAP_CONTENT));
        
        mMenuBtn = (Button) findViewById(R.id.btn_mainmenu);
        mMenuBtn.setOnClickListener(this);
        
        mChancelBtn = (Button) findViewById(R.id.scenario_cancel_button);
        mChancelBtn.setOnClickListener(this);
        
        mSkipBtn = (Button) findViewById(R.id.scenario_skip_button);
        mSkipBtn.setOnClickListener(this);
        
        mOdekakeBtn = (Button) findViewById(R.id.btn_odekake_mode);
        mOdekakeBtn.setOnClickListener(this);
        
        mHukidashiBtn = (Button) findViewById(R.id.btn_odekake_hukidashi);
        mHukidashiBtn.setOnClickListener(this);
        
        mNightBtn = (Button) findViewById(R.id.btn_night_mode);
        mNightBtn.setOnClickListener(this);
        
        mSpotBtn = (Button) findViewById(R.id.btn_spot);
        mSpotBtn.setOnClickListener(this);
        // テキストを表示しないように
        mSpotBtn.setTextColor(Color.argb(0, 0, 0, 0));
        // The spot button keeps only its touch area: its text is transparent and empty, and
        // onStateChanged clears the text again on every state change.
        mSpotBtn.setText("");
        

        mOdekakeScreen = (LinearLayout) findViewById(R.id.odekake_mode_screen);
        
        // The status icon, curtain and subtitle helpers are not created yet, so resetUISize skips
        // them through its null checks on this first call.
        resetUISize();
        
        // The status icon starts with the communication image; later states switch it between
        // communication, talk and question images.
        mStatusIcon = new StatusIconPopUp((LinearLayout) findViewById(R.id.view_popicon));
        mStatusIcon.setViewImage(
                mActivity.getApplicationContext(),
                StatusIconPopUp.ICON_COMMUNICATION);
        mCurtainView = new CurtainView((LinearLayout) findViewById(R.id.curtain_layout));
        mSubtitleView = new SubtitleView((ScrollView)findViewById(R.id.scroll_view));
        mSubtitleView.setVisibility(View.GONE);
        // Tapping a link span in the subtitle opens the settings menu.
        mSubtitleView.setSubtitleListener(new SubtitleView.SubtitleListenerInterface() {
            
            @Override
            public void onSpanClick(String str) {
                Intent intent = new Intent(mActivity.getApplication(), SettingMenuActivity.class);
                mActivity.startActivity(intent);
            }
        });
        
        // Debug panels exist in the layout but are hidden here.
        LinearLayout debugList = (LinearLayout) findViewById(R.id.debug_menu_list);
        LinearLayout debugBtnList = (LinearLayout) findViewById(R.id.debug_btn_list);
        debugList.setVisibility(View.GONE);
        debugBtnList.setVisibility(View.GONE);
        
        mOdekakeScreen.setVisibility(View.GONE); 
        
        // Outing mode is restored at startup only if night mode is off, the outing flag is on, the
        // tutorial is over and the launch was not an alarm (mAlarmBootID is -1). The outing screen
        // is shown only if flag_tutorial_end is also set, but mbIsOdekakeMode becomes true either
        // way.
        if( !mData.settingFlagInfo().getFlag("flag_night_mode")
                && mData.settingFlagInfo().getFlag("flag_odekake_mode")
                && mData.isTutorialEnd()
                && mAlarmBootID == -1) {
            if (mData.settingFlagInfo().getFlag("flag_tutorial_end")) {
                mOdekakeScreen.setVisibility(View.VISIBLE);
            }
            mData.mbIsOdekakeMode = true;
        }
        
        // スタートアップ画面のアニメーションをクリアする
        FrameLayout startupScreen = (FrameLayout)findViewById(R.id.startup_screen);
        // Clearing the animation makes getAnimation() null, which is the condition updateView uses
        // to start the fade once.
        if(startupScreen != null){
            startupScreen.setAnimation(null);
        }
    }
    /**
     * UIの座標とサイズを目的とする解像度へ変更
     */
    public void resetUISize(){
        
        // Scales above 1.0 are capped for the fixed-size buttons: with g_fRotationScreenScaleH
        // 1.25 the menu stays at 94 px high, while 0.5 makes it 47 px.
        float screenScaleH = Math.min(mCmn.g_fRotationScreenScaleH, 1.0f);
        float screenScaleW = Math.min(mCmn.g_fRotationScreenScaleW, 1.0f);
        
        if( mStatusIcon != null ){
            mStatusIcon.resetSize();
        }
        if( mCurtainView != null ){
            mCurtainView.resetSize();
        }
        if( mSubtitleView != null ){
            mSubtitleView.resetSize();
        }
        
        // Both the model layout and the UI layout fill the height; only their width depends on
        // orientation.
        Configuration config = getResources().getConfiguration();
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mLive2DLayout.getLayoutParams();
        param.height = FrameLayout.LayoutParams.FILL_PARENT;
        // In landscape the layout is made 1.5 times the screen width, for example 1280 px gives
        // 1920 px, so the character is drawn larger than the screen.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向きの場合
            //1.5倍にキャラクタを出力する
            param.width = (int)(mCmn.g_nScreenSizeWidth * 1.5f);
        }else {
            param.width = FrameLayout.LayoutParams.FILL_PARENT;
        }
        mLive2DLayout.setLayoutParams(param);
        mLive2DLayout.requestLayout();
        
        FrameLayout layoutUI = (FrameLayout) findViewById(R.id.ui_layout);
        FrameLayout.LayoutParams paramUI = (FrameLayout.LayoutParams) layoutUI.getLayoutParams();
        paramUI.height = FrameLayout.LayoutParams.FILL_PARENT;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向きの場合
            //1.5倍にキャラクタを出力する
            paramUI.width = (int)(mCmn.g_nScreenSizeWidth * 1.5f);
        }else {
            paramUI.width = FrameLayout.LayoutParams.FILL_PARENT;
        }
        layoutUI.setLayoutParams(paramUI);
        layoutUI.requestLayout();

        LinearLayout.LayoutParams menuLayout = (LinearLayout.LayoutParams)mMenuBtn.getLayoutParams();
        // Example at scale 0.75 for both axes: 94 by 610 becomes 70 by 457 px, truncated by the
        // int cast.
        menuLayout.height = (int) (94.0f * screenScaleH);
        menuLayout.width  = (int) (610.0f * screenScaleW);
        mMenuBtn.setLayoutParams(menuLayout);
        
        Button spotBtn =(Button)findViewById(R.id.btn_spot);
        LinearLayout.LayoutParams spotLayout = (LinearLayout.LayoutParams)spotBtn.getLayoutParams();
        spotLayout.height = (int) (180.0f * screenScaleH);
        spotLayout.width  = (int) (610.0f * screenScaleW);
        spotBtn.setLayoutParams(spotLayout);
        
        //control
        LinearLayout.LayoutParams odekakeLayout = (LinearLayout.LayoutParams)mOdekakeBtn.getLayoutParams();
        // The outing button and alarm label use the uncapped scale, so at 1.5 they grow to 72 by
        // 321 px, unlike the capped menu, spot and night buttons.
        odekakeLayout.height = (int)(48.0f *  mCmn.g_fRotationScreenScaleH);
        odekakeLayout.width  = (int)(214.0f *  mCmn.g_fRotationScreenScaleW);
        mOdekakeBtn.setLayoutParams(odekakeLayout);
        
        LinearLayout.LayoutParams nightLayout = (LinearLayout.LayoutParams)mNightBtn.getLayoutParams();
        nightLayout.height = (int) (256.0f * screenScaleH);
        nightLayout.width  = (int) (256.0f * screenScaleW);
        mNightBtn.setLayoutParams(nightLayout);
        
        //アラーム表示
        ImageView alarmBG =(ImageView)findViewById(R.id.img_alarm_time);
        FrameLayout.LayoutParams alarmLayout = (FrameLayout.LayoutParams)alarmBG.getLayoutParams();
        alarmLayout.height = (int)(48.0f *  mCmn.g_fRotationScreenScaleH);
        alarmLayout.width  = (int)(214.0f *  mCmn.g_fRotationScreenScaleW);
        alarmBG.setLayoutParams(alarmLayout);
        
        TextView textAlarm =(TextView)findViewById(R.id.text_alarm_time);
        TextView textAm    =(TextView)findViewById(R.id.text_alarm_am);
        TextView textPm    =(TextView)findViewById(R.id.text_alarm_pm);
        // ピクセル単位で文字サイズを設定する
        textAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38.0f *  mCmn.g_fRotationScreenScaleW);
        // Text sizes are in pixels so they follow the same scale factor as the layouts instead of
        // the device font scale.
        textAm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.0f *  mCmn.g_fRotationScreenScaleW);
        textPm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.0f *  mCmn.g_fRotationScreenScaleW);
        // The negative top padding moves the alarm time up slightly, scaled like the rest, for
        // example to -3 px at scale 1.0.
        textAlarm.setPadding(0,(int)(-3.0f *  mCmn.g_fRotationScreenScaleW),
                                (int)(25.0f *  mCmn.g_fRotationScreenScaleW),0);
        
        
    }

    /**
     * 動作指示ボタンの表示のOnOff
     * @param flag
     */
    private void setUiEnabled(boolean flag){
        
        // flag is true while a scenario or interrupt runs. mSpotBtn is null before setupGUI and
        // after onDestroy, and the whole layout is skipped then. The forced-update block runs
        // last, so it overrides every choice made above it.
        if( mSpotBtn != null ) {
            mMenuBtn.setVisibility(View.VISIBLE);
            mSpotBtn.setVisibility(View.VISIBLE);
            
            //外出モードONの時は外出ボタンを表示にするが無効にする
            //かつ外出画面表示無し
            if( mData.settingFlagInfo().getFlag("flag_odekake_mode") ){
                // In outing mode the button is fully opaque but disabled, because outing mode is
                // left only by other paths, not by tapping again.
                mOdekakeBtn.setVisibility(View.VISIBLE);
                mOdekakeBtn.setAlpha(1.0f);
                mOdekakeBtn.setEnabled(false);
            }else{
                mOdekakeBtn.setVisibility(View.VISIBLE);
                mOdekakeBtn.setAlpha(0.4f);
                mOdekakeBtn.setEnabled(true);
                mOdekakeScreen.setVisibility(View.GONE);
            }
            
            //夜モード
            if( mData.settingFlagInfo().getFlag("flag_night_mode") ){
                mNightBtn.setVisibility(View.VISIBLE);
                mNightBtn.setAlpha(1.0f);
                mNightBtn.setEnabled(true);
            }else{
                mNightBtn.setVisibility(View.GONE);
                mNightBtn.setEnabled(false);
            }
            
            // Dream mode hides the menu, cancel, skip and night buttons; the spot button is
            // invisible in both dream branches.
            if( mData.isInDream() ) {
                if( mData.isDreamYield() ) {
                    mSpotBtn.setVisibility(View.INVISIBLE);
                    // While the dream yields, the invisible spot button is still enabled or
                    // disabled by the running flag, so it can receive taps only when no script
                    // runs.
                    if( flag ) {
                        mSpotBtn.setAlpha(0.4f);
                        mSpotBtn.setEnabled(false);
                    } else {
                        mSpotBtn.setAlpha(1.0f);
                        mSpotBtn.setEnabled(true);
                    }
                } else{
                    mSpotBtn.setVisibility(View.INVISIBLE);
                }
                mMenuBtn.setVisibility(View.INVISIBLE);
                mSkipBtn.setVisibility(View.GONE);
                mChancelBtn.setVisibility(View.GONE);
                
                // 夢モードの場合
                mNightBtn.setVisibility(View.GONE);
            } else {
                // スクリプト再生中はメニューを無効にしてキャンセル・スキップを表示する
                if( flag ) {
                    
                    // While a script runs, menu and spot are dimmed and disabled and cancel and
                    // skip are shown in their place.
                    mMenuBtn.setEnabled(false);
                    mSpotBtn.setEnabled(false);
                    mOdekakeBtn.setEnabled(false);
                    mMenuBtn.setAlpha(0.4f);
                    mSpotBtn.setAlpha(0.4f);
                    mChancelBtn.setVisibility(View.VISIBLE);
                    mSkipBtn.setVisibility(View.VISIBLE);
                    //チュートリアル終了時のみ有効
                    if(!mData.isTutorialEnd()){
                        // Before the tutorial ends, cancel and skip are shown but dimmed and
                        // disabled, so the tutorial cannot be cut short.
                        mChancelBtn.setAlpha(0.4f);
                        mSkipBtn.setAlpha(0.4f);
                        mChancelBtn.setEnabled(false);
                        mSkipBtn.setEnabled(false);
                    }else{
                        mChancelBtn.setAlpha(1.0f);
                        mSkipBtn.setAlpha(1.0f);
                        mChancelBtn.setEnabled(true);
                        mSkipBtn.setEnabled(true);
                    }
                } else {
                    // Idle: menu and spot are active and cancel and skip are hidden.
                    mChancelBtn.setEnabled(true);
                    mSkipBtn.setEnabled(true);
                    mMenuBtn.setEnabled(true);
                    mSpotBtn.setEnabled(true);
                    mMenuBtn.setAlpha(1.0f);
                    mSpotBtn.setAlpha(1.0f);
                    
                    //通常時は表示しない
                    mChancelBtn.setVisibility(View.GONE);
                    mSkipBtn.setVisibility(View.GONE);
                }
            }
            
            // 強制アップデートがかかっている場合無効にする
            if( mCmn.isAppUpdateRequire() ) {
                
                // A required update disables every control and hides the outing screen and night
                // button, whatever state was set above.
                mSkipBtn.setAlpha(0.4f);
                mChancelBtn.setAlpha(0.4f);
                mMenuBtn.setAlpha(0.4f);
                mSpotBtn.setAlpha(0.4f);
                mOdekakeBtn.setAlpha(0.4f);
                
                mSkipBtn.setEnabled(false);
                mChancelBtn.setEnabled(false);
                mMenuBtn.setEnabled(false);
                mSpotBtn.setEnabled(false);
                mOdekakeBtn.setEnabled(false);
                
                mOdekakeScreen.setVisibility(View.GONE);
                
                mNightBtn.setVisibility(View.GONE);
                mNightBtn.setEnabled(false);
            }
        }
    }
    //起動時スクリプトの開始
    private void callStartScript() {
        // Picks the startup scenario after the startup fade: the first-boot script, the normal
        // boot script, or an alarm-related script, which takes priority over both.
        if( !mCmn.isAppUpdateRequire() ) { // アプリアップデートの場合は、スクリプトを再生しない
            String scenarioID = null;
            // First boot wins over a normal launch, but an alarm scenario from alarmScriptSet
            // still replaces it.
            if( mData.isBootFirst() ){
                //初回のみ
                scenarioID = "pre_boot_fast";
            } else {
                // A non-first launch that came from an alarm gets no boot script here;
                // alarmScriptSet below supplies its scenario.
                if( mAlarmStartStatus == eSTART_STATUS.START_NON ){
                    //通常起動
                    scenarioID = "pre_boot_00";
                }
            }
            
            // Example: a snooze launch gives "alarm_receiver", which replaces "pre_boot_fast" or
            // leaves scenarioID set from null.
            String scenaID = alarmScriptSet();
            if(scenaID != null){
                scenarioID = scenaID;
                mAlarmStartStatus = eSTART_STATUS.START_NON;
            }
            
            if( scenarioID != null ){
                // With no scenario chosen, nothing starts and the screen stays idle.
                setPlayScenarioID(scenarioID);
            }
            
            // Resets the start status even when an update is not required, so an alarm launch is
            // handled only once.
            mAlarmStartStatus = eSTART_STATUS.START_NON;
        }
    }
    
    /**
     * アラームを取得してシナリオを分岐させる
     * @param intent
     */
    public void setAlarmBootStatus(Intent intent){
        // Reads the alarm extras of a launch intent. A boot_alarm extra marks an alarm launch,
        // clears the pending alarm flag, stores the alarm ID and maps the boot-type string to
        // eSTART_STATUS; other intents reset the alarm ID to -1.
        if( intent != null ){
            // The extra keys and boot-type values are string resources, so launches and the
            // reminder notification built in callSystem must use the same resources.
            if(intent.hasExtra(mActivity.getString(R.string.boot_alarm))){
                mCmn.mbAlarmFlag = false;
                // A missing ID falls back to -1, which later makes alarmScriptSet skip the alarm
                // lookup.
                mAlarmBootID = intent.getIntExtra(mActivity.getString(R.string.alarm_dto),-1);

                // An unmatched boot type leaves mAlarmStartStatus unchanged.
                String type = intent.getStringExtra(mActivity.getString(R.string.start_boot_type));
                
                if( type.equals(mActivity.getString(R.string.start_alarm_boot)) ){
                    mAlarmStartStatus = eSTART_STATUS.START_ALARM;
                } else if( type.equals(mActivity.getString(R.string.start_snooze_boot)) ){
                    mAlarmStartStatus = eSTART_STATUS.START_SNOOZE;
                }else if( type.equals(mActivity.getString(R.string.start_notice_boot)) ){
                    mAlarmStartStatus = eSTART_STATUS.START_NOTICE;
                }else if( type.equals(mActivity.getString(R.string.start_going_out_boot)) ){
                    mAlarmStartStatus = eSTART_STATUS.START_GOING_OUT;
                } else if( type.equals(mActivity.getString(R.string.start_night_alarm_boot)) ){
                    mAlarmStartStatus = eSTART_STATUS.START_NIGHT_ALARM;
                }
                
                // An alarm start always hides the outing screen and leaves outing mode, so the
                // alarm scenario is visible and played.
                mOdekakeScreen.setVisibility(View.GONE);
                mData.mbIsOdekakeMode = false;
            }
            else{
                // A null intent changes nothing, not even the alarm ID.
                mAlarmBootID = -1;
            }
        }
        
    }
    
    // アプリ起動中にアラームが起動された場合
    private void appRuningBootAlarm(){
        
        // Handles an alarm arriving while the app is open, when mbAlarmFlag is seen in frameMove.
        // If an update is required the alarm is dropped.
        if( mCmn.isAppUpdateRequire() ) {    // アプリアップデートの場合再生しない 
            MyApplication.getCommon().mbAlarmFlag = false;
        } else {
            // A running scenario is cancelled first without clearing mbAlarmFlag;
            // allCancelScenerio sets SCRIPT_NON, so on the next frame this method runs again and
            // takes the else branch to start the alarm scenario.
            if( mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON){
                allCancelScenerio();
            } else {
                mCmn.mbAlarmFlag = false;
                // The intent is stored by other code in Common; it is read once and then cleared
                // below, so a second alarm needs a new intent.
                Intent intent = MyApplication.getCommon().mAlarmIntent;
                if(intent != null && intent.hasExtra(mActivity.getString(R.string.boot_alarm))){
                    // アラーム再生時に画面OFFの場合が有るので、それを強制的にONにする
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    setAlarmBootStatus(intent);
                    String scenaID = alarmScriptSet();
                    if(scenaID != null){
                        setPlayScenarioID(scenaID);
                    }
                }
                
                // Cleared even when the intent lacked the alarm extra, so a stale intent is not
                // replayed.
                mCmn.mAlarmIntent = null;
            }
        }
    }
    
    // 音量ストリームと再生種別の設定
    private void setStreamType(int type) {   
        // Routes volume keys and TTS wav playback to the same stream: STREAM_MUSIC maps to
        // TTSStreamType.MEDIA and any other stream, here STREAM_ALARM, maps to ALARM.
        mCmn.setStreamType(type);
        mActivity.setVolumeControlStream(type);
        
        if(mOoyClientController != null) {
            if( type == AudioManager.STREAM_MUSIC ) {
                mOoyClientController.setStreamTypeforPlayWav(TTSStreamType.MEDIA);
            } else {
                mOoyClientController.setStreamTypeforPlayWav(TTSStreamType.ALARM);
            }
        }
    }
    
    //ボイスデータの再生
    private boolean playVoice(String filename){
        // Returns false only for a null name; otherwise playback is handed to m_SPVoice and true
        // is returned without waiting.
        if( filename == null) {
            return false;
        }else{
            mCmn.m_SPVoice.soundPlay(mActivity.getApplicationContext(), filename, 1.0f);
        }
        return true;
    }
    
    //選択肢の発言を再生（Live2Dのモーションも変更）
    private boolean playSentenceMotion(ScriptItemInfo.ScriptItem info) {

        // Starts the intro and repeat motions of the sentence item's motion ID, with its
        // expression when the item has one. Used when an OOY sentence starts speaking.
        if( info == null ) {
            return false;
        }else{
            ScriptItemSentence sentence = info.getItemSentence();
            EventActionInfo mtn = mScript.getMTMotion(sentence.motionID());
            
            if( sentence.isExpression() ){
                live2DMgr.startMotionRepeat(mtn.motionIntro(), 
                                            mtn.motionRepeat(),
                                            sentence.expression(),"");
            }else{
                live2DMgr.startMotionRepeat(mtn.motionIntro(),
                                            mtn.motionRepeat(),"");
            }
        }
        return true;
    }
    //モーションのみ再生
    private void playMotionOnly(MotionTalkInfo info) {
        // Starts only the motion of a motion talk, with no sound; the loops call it once when the
        // first entry begins playing, when playMotionVoiceDataNum is 0.
        if( info == null ) {
            return;
        }else{
            EventActionInfo mtn = mScript.getMTMotion(info.motionID());
            if( info.isExpression() ){
                live2DMgr.startMotionRepeat(mtn.motionIntro(), 
                                            mtn.motionRepeat(),
                                            info.expression(),"");
            }else{
                live2DMgr.startMotionRepeat(mtn.motionIntro(), mtn.motionRepeat(),"");
            }
            
        }
   }
    //スクリプトモーショントークのボイス再生
    private boolean isPlayScriptMotionVoice(MotionTalkInfo info,int index) {
        // Starts entry index of info and returns true, or returns false when index is past
        // playDataMax, which tells the callers that the talk is finished.
        if( info == null ){
            return false;
        }else{
            String sentence = null;
            // Example: with playDataMax 2, index 2 leaves sentence null and the method returns
            // false.
            if( index < info.playDataMax() ){
                sentence = new String(info.playData(index));
            }
            if( sentence != null ){
                // Entries naming .wav or .ogg files are played from the sounds/ folder; any other
                // text goes to TTS, as phonetic text when it is half-width only and as normal text
                // otherwise.
                if( sentence.indexOf(".wav") > -1 ||
                    sentence.indexOf(".ogg") > -1 ){
                    playVoice("sounds/"+sentence);
                }else {
                    // 半角のみの場合は発音表記としてTTSに喋らせる
                    if (mCmn.isHankakuOnly(sentence)) {
                        mOoyClientController.startSpeakPhonetic(sentence);
                    } else {
                        mOoyClientController.startSpeak(sentence);
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    //スクリプトモーショントークの情報をコピーしてから、ボイスデータの発声
    public boolean playScriptMotionStart(MotionTalkInfo info) {
        // Copies info into mMotion with every text entry passed through
        // Analyze.scenarioMessageAnalyze (file names are kept as they are), sets the subtitle
        // text, and starts entry 0. Returns false and leaves mMotion untouched when info is null.
        boolean ret = false;
        if( info != null ) {
            
            // Only one motion talk is kept; the previous one is cleared before the copy replaces
            // it.
            if( mMotion != null ){
                mMotion.clear();
                mMotion = null;
            }
            
            mMotion = new MotionTalkInfo(info.id(),
                                            info.motionID(),
                                            info.expression());
            
            // The copy keeps the original entry order, so playMotionVoiceDataNum indexes both
            // lists the same way.
            for(int i = 0; i < info.playDataMax(); i++){
                //音声ファイル以外はメッセージを解析する
                final String playMessage = info.playData(i);
                if( playMessage.indexOf(".wav") > -1 ||
                    playMessage.indexOf(".ogg") > -1 ){
                    mMotion.addPlayData(playMessage);
                }else{
                    String message = Analyze.scenarioMessageAnalyze(getContext(), playMessage);
                    mMotion.addPlayData(message);
                }
            }
            
            // Playback restarts from the first entry; the loops advance this index as each entry
            // ends.
            playMotionVoiceDataNum = 0;
            
            // Subtitle setting -1 means subtitles are off. The text is prepared here but made
            // visible only when speech starts in the wait states.
            if (mData.getSubtitleSetting() != -1) {
                SubtitleTextInfo subtitleInfo = mData.subtitleTextList().getSubtitleTextInfo(info.id());
                if (subtitleInfo != null) {
                    String subtitle = null;
                    // Setting 0 selects the Japanese subtitle and any other value the English one;
                    // the same setting is passed to the analyzer and to the view.
                    if (mData.getSubtitleSetting() == 0) {
                        subtitle = new String(subtitleInfo.subtitleJp());
                    }else {
                        subtitle = new String(subtitleInfo.subtitleEn());
                    }
                    subtitle = Analyze.scenarioSubtitleAnalyze(getContext(), mData.getSubtitleSetting(), subtitle);
                    
                    mSubtitleView.setLanguage(mData.getSubtitleSetting());
                    mSubtitleView.setText(subtitle);
                    
                }
            }

            // The return value is ignored; the caller moves to a wait state, and the wait loop
            // detects whether anything started.
            isPlayScriptMotionVoice(mMotion, playMotionVoiceDataNum);
            ret = true;
        }
        return ret;
    }
    
    //シナリオの発言キーワードからOOYに発言をリクエスト
    private boolean playScriptSentence(String sentence){
        // Expands script keywords in the sentence, sends it to OOY and shows it as subtitle text;
        // the reply is awaited in SCRIPT_SENTENCE_WAIT.
        String message = Analyze.scenarioMessageAnalyze(mActivity, sentence);
        mOoyClientController.putSentence(message);
        
        mSubtitleView.setLanguage(mData.getSubtitleSetting());
        mSubtitleView.setText(message);
        
        return true;
    }
    
    /**
     * フレームごとの更新処理
     */
    public void frameMove(){
        
        // Called once per frame. The startup fade check runs every frame; everything else waits
        // until the view model reports OOY initialization.
        updateView();

        //OOYの初回起動処理が終わっている
        if(mViewModel.isInitialize()) {
            // An interrupt takes priority: while one is active the scenario loop is not run, so
            // the scenario resumes from its saved status afterwards.
            if (mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON ) {
                if (mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON) {
                    scenarioMainLoop();
                    setUiEnabled(mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON);
                }
            }else{
                // The UI stays in running mode while the interrupt is active and returns to idle
                // once it reaches INTERRUPT_NON.
                presenErrorMainLoop();
                setUiEnabled(mSInterruptStatus != eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON);
            }
            
            // With no scenario or interrupt, speech started by OOY on its own still gets lip sync:
            // a new speaking session is bound to the model, and a changed session while not
            // speaking stops the mouth.
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON &&
                mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                
                if (mViewModel.getVoiceSessionID() != live2DMgr.getLipSyncSessionID()&&
                    mViewModel.getClientManagerState()==SAgentClientState.SPEAKING) {
                    //通常空いている状態からしゃべる時（通信のみ）の音声に対しての口パク
                    live2DMgr.setLipSync(mViewModel.getVoiceSessionID());
                }else if (mViewModel.getVoiceSessionID() != live2DMgr.getLipSyncSessionID() &&
                        mViewModel.getClientManagerState()!=SAgentClientState.SPEAKING) {
                    live2DMgr.stopLipSync();
                }
            }

            // A pending alarm also leaves outing mode so the alarm scenario is not blocked by the
            // outing screen.
            if( mCmn.mbAlarmFlag ){
                mData.mbIsOdekakeMode = false;
                appRuningBootAlarm();
            }
            
            // Deferred save: all setting changes made during this frame are written with one call.
            if( mbSaveFlag ){
                mData.saveBaseData(mActivity.getApplicationContext());
                mbSaveFlag = false;
            }
        }
    }
    
    public void setAlarmUI(){
        // Shows the next alarm as hour:minute with an AM or PM marker, or "--:--" with both
        // markers hidden when the alarm is off.
        TextView textAlarm =(TextView)findViewById(R.id.text_alarm_time);
        TextView textAm    =(TextView)findViewById(R.id.text_alarm_am);
        TextView textPm    =(TextView)findViewById(R.id.text_alarm_pm);
        String str = "--:--";
        
        if(mData.settingFlagInfo().getFlag("flag_alarm_setting")){
            //時間セット
            int hour = Analyze.changeHourDayToAMPM(mData.settingParameterInfo().getParam("param_alarm_time_hour"));
            // The hour goes through Analyze.changeHourDayToAMPM before formatting, while the AM/PM
            // choice below uses the raw 24-hour value.
            String time_format = mActivity.getString(R.string.time_hh_mm);
            str = String.format(time_format, hour, mData.settingParameterInfo().getParam("param_alarm_time_minute"));
            
            //AM/PMセット
            if(mData.settingParameterInfo().getParam("param_alarm_time_hour")<12){
                // Example: a stored hour of 13 is 12 or more, so PM is shown and AM hidden.
                textAm.setVisibility(VISIBLE);
                textPm.setVisibility(INVISIBLE);
            }else{
                textAm.setVisibility(INVISIBLE);
                textPm.setVisibility(VISIBLE);
            }
        }else{
            textAm.setVisibility(INVISIBLE);
            textPm.setVisibility(INVISIBLE);
        }
        textAlarm.setText(str);
    }
    
    private void updateView(){
        // Starts the startup-screen fade once, when the model is loaded, OOY has started and the
        // update check is done; getAnimation() being null keeps the fade from restarting on later
        // frames.
        FrameLayout startupScreen = (FrameLayout) findViewById(R.id.startup_screen);
        if ( startupScreen != null
            && startupScreen.getAnimation() == null
            && live2DMgr != null && live2DMgr.isModelInitialized()
            && isInitialize()
            && mCmn.isUpdateCheck()  ) {
            
            // The fade begins 500 ms after it is started.
            Animation startupAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.startup); 
            startupAnimation.setAnimationListener(new StartupAnimationListener());
            startupAnimation.setStartOffset(500);
            startupScreen.startAnimation(startupAnimation);
        }
    }

    /**
     * アニメーション終了時のイベントリスナ
     */
    private class StartupAnimationListener implements Animation.AnimationListener  {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // After the fade, the startup screen is removed and no longer catches touches.
            FrameLayout startupScreen = (FrameLayout) findViewById(R.id.startup_screen);
            if ( startupScreen != null){
                startupScreen.setVisibility(View.GONE);
                startupScreen.setClickable(false);
            }
            
            // 夜モード、または外出画面を表示していない場合は起動スクリプトを再生する
            if( mData.settingFlagInfo().getFlag("flag_night_mode")
                    || !(mData.settingFlagInfo().getFlag("flag_odekake_mode")
                        && mData.isTutorialEnd() && (mOdekakeScreen.getVisibility() == View.VISIBLE)) ) {
                // The startup script plays in night mode, or when the outing screen is not
                // actually showing; an outing screen left visible suppresses it.
                callStartScript();
            }
        }
    }
    
    //シナリオの再生
    private void scriptAnalyze() {
        // Runs the current script item once and sets the next status. A null item ends everything
        // through allCancelScenerio.
        ScriptItemInfo.ScriptItem data = mScript.getPlayScriptData();

        // A missing item is handled as a full cancel, not as SCRIPT_END, so voice, dialogs and BGM
        // are stopped too.
        if( data == null ) {
            //nullの場合終了処理
            allCancelScenerio();
            return;
        }else {
            switch(data.getItemType()){
                //ScriptItemSystemの処理
                case SITYPE_SYSTEM:
                {
                    ScriptItemSystem script = data.getItemSystem();
                    callSystem(script.system());
                }
                break;
                // ScriptItemMotionの処理
                case SITYPE_MOTION:
                {
                    // While BGM plays the item is not consumed; the status stays SCRIPT_SET and
                    // the same item is analyzed again next frame.
                    if( !mCmn.m_SPBgm.isSoundPlay() ) {
                        ScriptItemMotion script = data.getItemMotion();
                        
                        MotionTalkInfo motion = mData.motionTalkList().getMotionTalkInfo(script.listID());
                        
                        // An unknown motion talk ID is skipped rather than ending the scenario.
                        if( motion == null ){
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                        }else{
                            //1.モーション発声
                            //2.ボイスの有無
                            //3.ボイス再生ステータス
                            playScriptMotionStart(motion);
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                        }
                    }
                }
                break;
                //ScriptItemMotionRの処理
                case SITYPE_MOTION_R:
                {
                    if( !mCmn.m_SPBgm.isSoundPlay() ) {
                        ScriptItemMotion script = data.getItemMotion();
                        // The list ID holds comma-separated choices: "talk_a,talk_b,talk_c" splits
                        // into 3 and one index is drawn with Common.getRandom(0, 2).
                        String[] buf = script.listID().split(",", -1);
                        int idx = Common.getRandom(0, buf.length - 1);
                        
                        MotionTalkInfo motion = mData.motionTalkList().getMotionTalkInfo(buf[idx]);
                        //1.モーション発声
                        //2.ボイスの有無
                        //3.ボイス再生ステータス
                        playScriptMotionStart(motion);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                    }
                }
                break;
                //ScriptItemMotionBdの処理
                case SITYPE_MOTION_BD:
                {
                    if( !mCmn.m_SPBgm.isSoundPlay() ) {
                        // The motion talk comes from the script manager's boot-day lookup; if it
                        // returns null the status stays SCRIPT_SET, so the item is analyzed again
                        // next frame.
                        MotionTalkInfo motion = mScript.getBootDayMT(mActivity.getApplicationContext());
                        if( motion != null ){
                            //1.モーション発声
                            //2.ボイスの有無
                            //3.ボイス再生ステータス
                            playScriptMotionStart(motion);
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                        }
                    }
                }
                break;
                //ScriptItemSentenceの処理
                case SITYPE_SENTENCE:
                {
                    ScriptItemSentence script = data.getItemSentence();
                    // OOY locale 0 sends the Japanese sentence and any other value the English
                    // one.
                    if( mData.getOOYLocaleSetting() == 0 ) {
                        playScriptSentence(script.sentence_jp());
                    }else {
                        playScriptSentence(script.sentence_en());
                    }
                    
                    //通信エフェクト始まり
                    mStatusIcon.setViewImage(mActivity.getApplicationContext(),
                                            StatusIconPopUp.ICON_COMMUNICATION);
                    mStatusIcon.startIconAnimation(true);
                    
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT;
                }
                break;
                //ScriptItemJampの処理
                case SITYPE_JAMP:
                {
                    ScriptItemJamp script = data.getItemJamp();
                    // A jump replaces the whole scenario: the new ID is loaded on the next frame
                    // through SCRIPT_SET_ID.
                    playScenarioID = script.scenarioID();
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                }
                break;
                //ScriptItemTagJampの処理
                case SITYPE_TAG_JAMP:
                {
                    ScriptItemTagJamp script= data.getItemTagJamp();
                    // A tag jump moves within the loaded script; SCRIPT_NEXT then asks for the
                    // item after the tag.
                    mScript.setTagJamp(script.tagID());
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemTagJampRの処理
                case SITYPE_TAG_JAMP_R:
                {
                    ScriptItemTagJamp script = data.getItemTagJamp();
                    String[] buf = script.tagID().split(",", -1);
                    int idx = Common.getRandom(0, buf.length - 1);
                    mScript.setTagJamp(buf[idx]);
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemFlagの処理
                case SITYPE_FLAG:
                {
                    ScriptItemFlag script = data.getItemFlag();
                    SettingFlagInfo settingFlag = mData.settingFlagInfo();
                    //フラグチェック
                    String jampTag = script.falseID();
                    // Example: if the flag is true the true tag is used; if the chosen tag is
                    // empty no jump is made and the script simply continues.
                    if( settingFlag.getFlag(script.flagName()) == true ) {
                        jampTag = script.trueID();
                    }
                    if( !jampTag.equals("") ){
                        mScript.setTagJamp(jampTag);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemFlagSetの処理
                case SITYPE_FLAG_SET:
                {
                    ScriptItemFlag script = data.getItemFlag();
                    SettingFlagInfo settingFlag = mData.settingFlagInfo();
                    
                    // Flag changes are persisted on the next frame through mbSaveFlag.
                    settingFlag.setFlag(script.flagName(), script.changeFlag());
                    mbSaveFlag = true;
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemSelectの処理
                case SITYPE_SELECT:
                case SITYPE_SELECTTIME:
                {
                    // Both select types open the choice dialog; if the item names an OOY request,
                    // recognition starts first so the user can also answer by voice.
                    ScriptItemSelect script = data.getItemSelect();

                    //IconA
                    if(!script.sentence().equals("")) {
                        // ooyRequestStart returns true only for known request names, and only then
                        // is the talk icon animated.
                        if( ooyRequestStart(script.sentence()) ){
                            mStatusIcon.setViewImage(
                                    mActivity.getApplicationContext(),
                                    StatusIconPopUp.ICON_TALK);
                            mStatusIcon.startIconAnimation(true);
                        }
                    }
                    
                    // SCRIPT_SELECT then waits for the dialog or a voice callback to choose.
                    showDialogFragment(script);

                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SELECT;
                }
                break;
                //ScriptItemParameterの処理
                case SITYPE_PARAM_CHANGE:
                {
                    ScriptItemParameter script= data.getItemParameter();
                    SettingParameterInfo settingParam = mData.settingParameterInfo();
                    
                    // PARAM_SUB goes through setParam and PARAM_ADD through addParam; any other
                    // type changes nothing but still sets the save flag.
                    if( "PARAM_SUB".equals(script.type()) ) {
                        settingParam.setParam(script.paramName(),script.value());
                    } else if("PARAM_ADD".equals(script.type()) ) {
                        settingParam.addParam(script.paramName(),script.value());
                    }
                    mbSaveFlag = true;
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                case SITYPE_PARAMFIX_JAMP:
                {
                    ScriptItemParameter script= data.getItemParameter();
                    SettingParameterInfo settingParam = mData.settingParameterInfo();
                    //フラグチェック
                    String jampTag = script.falseID();
                    int val = settingParam.getParam(script.paramName());
                    // Compares the parameter with the item's own fixed value through paramCompare;
                    // an empty target tag means continue without jumping.
                    if( script.paramCompare(val) == true ) {
                        jampTag = script.trueID();
                    }
                    if( !jampTag.equals("") ){
                        mScript.setTagJamp(jampTag);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //自身のパラメータを別のパラメータ（コンペアパラメータ）と比較
                case SITYPE_PARAM_JAMP:
                {
                    ScriptItemParameter script= data.getItemParameter();
                    SettingParameterInfo settingParam = mData.settingParameterInfo();
                    //フラグチェック
                    String jampTag = script.falseID();
                    int val = settingParam.getParam(script.paramName());
                    int compareVal = settingParam.getParam(script.compareName());
                    // Like the fixed compare above, but the right-hand value is read from a second
                    // parameter named by compareName.
                    if( script.paramCompare(val, compareVal) == true ) {
                        jampTag = script.trueID();
                    }
                    if( !jampTag.equals("") ){
                        mScript.setTagJamp(jampTag);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemFriendの処理
                case SITYPE_FRIEND:
                {
                    // This case sets no status itself; the next status is left to
                    // ScriptItemFriend.scriptAnalyzeSwitch, which receives this view, the script
                    // manager and the model manager.
                    ScriptItemFriend.scriptAnalyzeSwitch(this, mScript, data, live2DMgr);
                }
                break;
                //ScriptItemObbの処理
                case SITYPE_OBB:
                {
                    // The item payload is a Boolean choosing whether the voice player uses its obb
                    // source; allCancelScenerio sets it back to true.
                    mCmn.m_SPVoice.setObbUse((Boolean)data.getItem());
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemWaitの処理
                case SITYPE_WAIT:
                {
                    ScriptItemWait script = data.getItemWait();
                    // The repeating motion is cleared so the character idles during the wait.
                    live2DMgr.clearRepeatMotion();
                    mScript.setWaitEndTime(script.waitTime());
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_WAIT;
                }
                break;
                //ScriptItemTagの処理
                case SITYPE_TAG:
                {
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
                //ScriptItemEndの処理
                case SITYPE_END:
                
                    // The script's own end stops lip sync and motion, but unlike allCancelScenerio
                    // it leaves BGM and dialogs alone.
                    live2DMgr.stopLipSync();
                    live2DMgr.clearRepeatMotion();
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
                    break;
                //ScriptItemNonの処理
                case SITYPE_NON:
                {
                    // Empty items are stepped over.
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
                break;
            }
        }
    }

    /**
     * Listener for the dream view's fades; each callback moves the waiting scenario on.
     */
    public DreamView.FadeInOutListener getFadeInOutListener() {
        return mFadeInOutListener;
    }

    /**
     * Fade-in and fade-out both resume the script with SCRIPT_NEXT. An alpha fade that carries a
     * scenario ID ends the dream yield, makes the dream view clickable and loads that scenario;
     * with an empty or null ID the current script continues.
     */
    private DreamView.FadeInOutListener mFadeInOutListener = new DreamView.FadeInOutListener()
    {
        @Override
        public void onFadeOutFinished(){
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }

        @Override
        public void onFadeInFinished(){
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }

        @Override
        public void onAlphaFadeFinished(String scenarioID) {
            if( scenarioID != null && !scenarioID.isEmpty() ) {
                MyApplication.getDataManager().setIsDreamYield(false);
                findViewById(R.id.view_friend_dream_view).setClickable(true);
                playScenarioID = scenarioID;
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
            } else {
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
        }
    };
    
    //エラー時のスクリプトループ
    private void presenErrorMainLoop(){
        // Drives the error or NG-word speech with the same wait and play steps as the scenario
        // loop, but tracked in mSInterruptStatus. Nothing happens until the model is loaded.
        SAgentClientState state = mViewModel.getClientManagerState();
        if(live2DMgr.isModelInitialized()){
            switch(mSInterruptStatus){
                //エラー発声のセット
                case INTERRUPT_ERROR_SET:
                {
                    //選択肢表示中
                    if( mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SELECT) {
                        // An open choice is closed and the status goes back to SCRIPT_SET, so the
                        // select item is analyzed and shown again after the error line.
                        scenarioDialog.delete();
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET;
                    }
                    // A sentence not understood is abandoned, as an NG word's is.
                    if(mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT){
                        // A sentence still waiting for OOY is dropped and the scenario continues
                        // with the next item.
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                    //1.モーション発声
                    //2.ボイスの有無
                    //3.ボイス再生ステータス
                    MotionTalkInfo motion = mScript.getPresenErrorMT();
                    // The error motion talk replaces mMotion, so any scenario talk in progress is
                    // not resumed afterwards.
                    playScriptMotionStart(motion);
                    
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
                }
                break;
                //NGワード発声のセット
                case INTERRUPT_NG_SET:
                {
                    // The NG-word case drops a pending sentence but keeps an open dialog, unlike
                    // the error case.
                    if(mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT){
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                    
                    MotionTalkInfo motion = mScript.getPresenNGWordMT();
                    playScriptMotionStart(motion);
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
                }
                break;
                //発声開始待ち
                case INTERRUPT_ERROR_VOICE_WAIT:
                {
                    //発声状態確認＆口パク設定
                    if (state == SAgentClientState.SPEAKING||mCmn.m_SPVoice.isSoundPlay()) {
                        // Speech or sound has started. The motion starts with the first entry
                        // only; the lip-sync session comes from the view model when it has one
                        // (not -1), otherwise from the voice player.
                        if( playMotionVoiceDataNum == 0 ){
                            playMotionOnly(mMotion);
                        }
                        int sessionID;
                        if (mViewModel.getVoiceSessionID() != -1){
                            sessionID = mViewModel.getVoiceSessionID();
                        }else {
                            sessionID = mCmn.m_SPVoice.getSessionID();
                        }
                        live2DMgr.setLipSync(sessionID);
                        
                        //字幕表示
                        if (mData.getSubtitleSetting() != -1) {
                            mSubtitleView.setVisibility(View.VISIBLE);
                        }
                        
                        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY;
                    } else {
                        // If the current entry is a file and the voice player reports false from
                        // isSoundPlayEnableAsync, the wait is ended without seeing playback, so
                        // the loop cannot stall on a file that will not be observed playing.
                        if( mMotion != null && mMotion.playDataType(playMotionVoiceDataNum)
                                == MotionTalkInfo.eTALK_INFO_TYPE.TITYPE_FILE &&
                                !mCmn.m_SPVoice.isSoundPlayEnableAsync() ){
                            mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY;
                        }
                    }
                }
                break;
                //発声中
                case INTERRUPT_ERROR_VOICE_PLAY:
                {
                    //終了状態確認口パク解除
                    if (state == SAgentClientState.STOPPED && mCmn.m_SPVoice.isSoundPlay() == false ) {
                            // Both TTS and voice are idle: advance to the next entry and wait for
                            // it, or when none is left stop the mouth and motion, hide subtitles
                            // and end the interrupt.
                            playMotionVoiceDataNum++;

                            boolean ret = isPlayScriptMotionVoice(mMotion,playMotionVoiceDataNum);
                            if( ret ){
                                mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
                            }
                            else{
                                //口パク解除カスタムアニメーションの解除
                                live2DMgr.stopLipSync();
                                live2DMgr.clearRepeatMotion();
                                
                                //字幕非表示
                                mSubtitleView.setVisibility(View.GONE);
                                
                                mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_END;
                            }
                        
                    }
                }
                break;
                //発声終了
                case INTERRUPT_END:
                {
                    // Returning to INTERRUPT_NON lets the next frame resume scenarioMainLoop.
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;
                }
                break;
                default:
                {
                    
                }
                break;
            }
        }
    }
    
    //オープニング以外のスクリプトループ
    private void scenarioMainLoop(){
        //スクリプト再生中は自動終了タイマーを止める
        if(mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON) {
            // The app's auto-finish timer is stopped while a scenario runs; SCRIPT_END and
            // allCancelScenerio start it again.
            MyApplication.getAutoFinishManager().autoTimerStop();
        }
        
        SAgentClientState state = mViewModel.getClientManagerState();
        if(live2DMgr.isModelInitialized()){
            switch(mScriptStatus){
                //スクリプトIDのシナリオをセット
                case SCRIPT_SET_ID:
                // Loading waits for onApplicationStarted; the status stays SCRIPT_SET_ID until
                // then.
                if( isInitialize() ) {
                    if(playScenarioID != null){
                        ScriptList list = mScript.getAllScript(playScenarioID);
                        //初期化でnullが帰ってきたら終了
                        if(list == null ){
                            // An unknown scenario ID ends playback through SCRIPT_END without
                            // loading anything. A null playScenarioID skips loading and continues
                            // with the script already set.
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
                            return;
                        }else {
                            //シナリオをセット
                            mScript.setPlayScript(list);
                        }
                    }
                    // The screen is kept on for the whole scenario and released at SCRIPT_END or
                    // on cancel.
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET;
                    //続けて最初のスクリプトを解析
                    scriptAnalyze();
                }
                break;
                //スクリプトの解析
                case SCRIPT_SET:
                    if( isInitialize() ) {
                        scriptAnalyze();
                    }
                    break;
                //発声開始待ち
                case SCRIPT_VOICE_WAIT:
                {
                    //発声状態確認＆口パク設定
                    if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))||
                        mCmn.m_SPVoice.isSoundPlay()) {
                        // Same start handling as the interrupt loop: the motion starts on the
                        // first entry, and lip sync uses the view-model session or else the voice
                        // player's session.
                        if( playMotionVoiceDataNum == 0 ){
                            playMotionOnly(mMotion);
                        }
                        int sessionID;
                        if (mViewModel.getVoiceSessionID() != -1 ){
                            sessionID = mViewModel.getVoiceSessionID();
                        }else {
                            sessionID = mCmn.m_SPVoice.getSessionID();
                        }
                        live2DMgr.setLipSync(sessionID);
                        
                        //字幕表示
                        if (mData.getSubtitleSetting() != -1) {
                            mSubtitleView.setVisibility(View.VISIBLE);
                        }
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY;
                    }else{
                        // Same escape as in the interrupt loop: a file entry the voice player
                        // cannot report asynchronously moves straight on to SCRIPT_PLAY.
                        if( mMotion != null && mMotion.playDataType(playMotionVoiceDataNum)
                                == MotionTalkInfo.eTALK_INFO_TYPE.TITYPE_FILE &&
                                !mCmn.m_SPVoice.isSoundPlayEnableAsync() ){
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY;
                        }
                    }
                }
                break;
                //発声が終わるまで待つ
                case SCRIPT_PLAY:
                {
                    if (state.isOneOf(EnumSet.of(SAgentClientState.STOPPED)) &&
                            mCmn.m_SPVoice.isSoundPlay() == false ) {
                        //口パク解除カスタムアニメーションの解除
                        if( mMotion != null ){
                            live2DMgr.stopLipSync();
                        }
                        // Example with three entries: indexes 0, 1 and 2 each pass through
                        // VOICE_WAIT and PLAY; at 3 isPlayScriptMotionVoice returns false and the
                        // talk ends.
                        playMotionVoiceDataNum++;
                        boolean ret = isPlayScriptMotionVoice( mMotion,playMotionVoiceDataNum );
                        if( ret ){
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                        }
                        else{
                            //カスタムアニメーションの解除
                            live2DMgr.clearRepeatMotion();
                            
                            //終了時の時計の開始をセット
                            Calendar cal = Calendar.getInstance();
                            // The end time is stored so SCRIPT_PLAY_WAIT can hold the last line's
                            // subtitle briefly before moving on.
                            DateInfo nowDate = new DateInfo(cal.getTimeInMillis());
                            mScript.setMotionPlayDate(nowDate);
                            
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY_WAIT;
                        }
                    }
                }
                break;
                case SCRIPT_SENTENCE_WAIT:
                    //発声したら口パクへ
                    if(state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))){
                        //Lip-Syncとモーションチェンジ
                        playSentenceMotion(mScript.getPlayScriptData());
        
                        // Lip sync is attached only when the view model has a session; without one
                        // the motion still plays.
                        if (mViewModel.getVoiceSessionID() != -1)
                        {
                            live2DMgr.setLipSync(mViewModel.getVoiceSessionID());
                            
                        }
                        //通信エフェクト終わり
                        mStatusIcon.endIconAnimation();
                        
                        //字幕表示
                        if (mData.getSubtitleSetting() != -1) {
                            mSubtitleView.setVisibility(View.VISIBLE);
                        }
                        
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_PLAY;
                    }
                    break;
                //発声が終わるまで待つ
                case SCRIPT_SENTENCE_PLAY:
                {
                    //発声したら口パク解除
                    if (state.isOneOf(EnumSet.of(SAgentClientState.STOPPED)) &&
                            mCmn.m_SPVoice.isSoundPlay() == false ) {
                        //カスタムアニメーションの解除
                        live2DMgr.stopLipSync();
                        live2DMgr.clearRepeatMotion();
                        
                        //終了時の時計の開始をセット
                        Calendar cal = Calendar.getInstance();
                        DateInfo nowDate = new DateInfo(cal.getTimeInMillis());
                        mScript.setMotionPlayDate(nowDate);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY_WAIT;
                    }
                }
                break;
                //選択肢ボタンまち
                case SCRIPT_SELECT:
                {
                    // Polled each frame; the result is read only after the dialog has closed.
                    if (scenarioDialog.isDialog() == false) {
                        ScriptDialog.eSDIALOG_STATUS status = scenarioDialog.getDialogStatus();
                        
                        switch (status) {
                            case SDIALOG_NON:
                            {
                                //想定外の状態
                                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                            }
                            break;
                            case SDIALOG_A:
                            case SDIALOG_B:
                            case SDIALOG_C:
                            case SDIALOG_IGNORE:
                            {
                                //選択結果の処理
                                scenarioDialogSelect(status);
                            }
                            break;
                            
                            default:
                                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                                break;
                        }
                    }
                }
                break;
                //Live2Dの変更
                case SCRIPT_CANGE_MODEL:
                {
                    // Waits for the model reload to finish before the script continues.
                    if( live2DMgr.isModelReloadEnd() ){
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                }
                break;
                //終了時の時計の終了判定
                case SCRIPT_PLAY_WAIT:
                {
                    Calendar cal = Calendar.getInstance();
                    DateInfo info = mScript.getMotionPlayDate();
                    // Whole seconds since the line ended: 1500 ms gives 1 and the scenario moves
                    // on, 400 ms gives 0 and it keeps waiting.
                    long dis_time = ((cal.getTimeInMillis() -info.getTimeInMillis()) / 1000)%60;
                    if(dis_time >= 1){
                        
                        //字幕非表示
                        mSubtitleView.setVisibility(View.GONE);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                }
                break;
                //ウェイト処理
                case SCRIPT_WAIT:
                {
                    if( mScript.isWaitEnd() ){
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                }
                break;
                case SCRIPT_NEXT:
                {
                    //次のスクリプトがあるか？
                    if(mScript.getScriptDataNext() != null) {
                        // getScriptDataNext advances the script manager, so the next SCRIPT_SET
                        // analyzes the new current item.
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET;
                    } else {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
                    }
                }
                break;
                case SCRIPT_END:
                {
                    // Clearing the ID makes a later SCRIPT_SET_ID without a new ID reuse the
                    // loaded script instead of an old name.
                    playScenarioID = null;
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NON;
                    //画面ON維持を解除
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    MyApplication.getAutoFinishManager().autoTimerStart();
                    
                    // A sound_type_change to alarm inside a script lasts only until the script
                    // ends.
                    setStreamType(AudioManager.STREAM_MUSIC);
                }
                break;
                // These two statuses are left only through external calls: OOY callbacks for the
                // request, returnMenuActivity for the menu.
                case SCRIPT_OOY_REQUEST:
                break;
                case SCRIPT_MENU_OPEN:
                break;
            }
            
        }
    }
    
    public void returnMenuActivity(){
        // Resumes a script paused by an open_menu command; in any other status the call does
        // nothing.
        if(mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_MENU_OPEN) {
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }
    
    
    
    public void setPresenErrorScript(){
        // Takes effect on the next frame in frameMove, which then pauses the scenario for the
        // error line.
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_SET;
    }
    public void setPresenNGWordScript(){
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NG_SET;
    }

    private void playInterruptMotion(String id){
        // Plays one motion talk by ID as an interrupt, skipping the SET step, so no open dialog or
        // pending sentence is touched.
        MotionTalkInfo motion = mData.motionTalkList().getMotionTalkInfo(id);
        playScriptMotionStart(motion);
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
    }
    
    
    
    public boolean ooyRequestStart(String request){
        boolean result = false;
        
        // Maps a request name to an OOY controller call and returns whether the name was known;
        // unknown names do nothing and return false.
        if( request.equals("requestStartConfirmToUser") ){
            mOoyClientController.startConfirmToUser();
            result = true;
        }else if( request.equals("requestStartAlarmScenario") ){
            mOoyClientController.startAlarmScenario();
            result = true;
        }else if( request.equals("requestStartReminder") ){
            mOoyClientController.startReminder();
            result = true;
        }else if( request.equals("requestStartMorningInfo") ){
            mOoyClientController.startMorningInfo();
            result = true;
        }else if( request.equals("requestServiceNotice") ){
            //通信エフェクト始まり
            mStatusIcon.setViewImage(
                    mActivity.getApplicationContext(),
                    StatusIconPopUp.ICON_COMMUNICATION);
            mStatusIcon.startIconAnimation(true);
            // Clearing the service-notice flag is persisted on the next frame through mbSaveFlag.
            mData.settingFlagInfo().setFlag("flag_service_notice", false);
            mbSaveFlag = true;
            mOoyClientController.getServiceNotice();
            result = true;
        }else if( request.equals("requestVersionCheck") ){
            //通信エフェクト始まり
            mStatusIcon.setViewImage(
                    mActivity.getApplicationContext(),
                    StatusIconPopUp.ICON_COMMUNICATION);
            mStatusIcon.startIconAnimation(true);
            mOoyClientController.getClientUpdateInfo();
            result = true;
        }
        
        return result;
    }
    
    public String alarmScriptSet(){
        String scenarioID = null;
        
        // Syncs flag_alarm_snooze with the alarm's snooze time, saving only when it changes, then
        // maps the start status to a scenario ID; returns null for a normal launch.
        if(mAlarmBootID != -1) {
            AlarmDto dto = OoyClientManagerFactory
                    .getClientManager(
                            mActivity.getApplicationContext().
                            getPackageName())
                            .alarmReadForOneData(mAlarmBootID);
            
            if( dto != null ) {
                // スヌーズ時間が設定されている場合はスヌーズフラグを立てる
                if( dto.getSnoozeTime() != 0 ) {
                    // Example: a snooze time of 5 with the flag off sets it and saves; a snooze
                    // time of 0 with the flag on clears it and saves.
                    if( !mData.settingFlagInfo().getFlag("flag_alarm_snooze") ){
                        mData.settingFlagInfo().setFlag("flag_alarm_snooze", true); 
                        mData.saveBaseData(mActivity);
                    }
                } else {
                    if( mData.settingFlagInfo().getFlag("flag_alarm_snooze") ){
                        mData.settingFlagInfo().setFlag("flag_alarm_snooze", false);
                        mData.saveBaseData(mActivity);
                    }
                }
            }
        }
        
        // A fresh alarm resets the snooze counter; a snooze start keeps counting.
        if( mAlarmStartStatus == eSTART_STATUS.START_ALARM ) {
            // アラーム起動時スヌーズカウントを初期化
            mData.settingParameterInfo().setParam("param_alarm_snooze_num", 0);
        }

        // Alarm and snooze share the same receiver scenario.
        if( mAlarmStartStatus == eSTART_STATUS.START_ALARM ){
            scenarioID = "alarm_receiver";
        }
        else if( mAlarmStartStatus == eSTART_STATUS.START_SNOOZE ){
            scenarioID = "alarm_receiver";
        }
        else if( mAlarmStartStatus == eSTART_STATUS.START_NOTICE ){
            scenarioID = "notice_00";
        }
        else if(mAlarmStartStatus == eSTART_STATUS.START_GOING_OUT ) {
            scenarioID = "going_out_00";
        }
        else if(mAlarmStartStatus == eSTART_STATUS.START_NIGHT_ALARM ) {
            scenarioID = "night_reminder_00";
        }
        return scenarioID;
    }
    
    //選択肢表示スクリプトダイヤログ呼び
    protected void showDialogFragment(ScriptItemSelect item) {
        // Builds a two- or three-choice dialog from the select item, with labels looked up for the
        // UI locale; the "ignore" variant also gets the item's ignore time.
        FragmentManager manager = mActivity.getFragmentManager();
        
        ScriptItemSelect.InfoSelect select_a = item.select().selectA();
        ScriptItemSelect.InfoSelect select_b = item.select().selectB();
        ScriptItemSelect.InfoSelect select_c = item.select().selectC();
        
        if( scenarioDialog != null ){
            scenarioDialog = null;
        }
        
        // A third choice exists only when selectC is not null; otherwise only A and B are shown.
        if( select_c != null ){
            int type = Common.getUILocaleID(mActivity.getApplicationContext());
            String messageA = mScript.getSelectMessage(select_a.selectMessage(), type);
            String messageB = mScript.getSelectMessage(select_b.selectMessage(), type);
            String messageC = mScript.getSelectMessage(select_c.selectMessage(), type);
            // The dialog tag differs between the plain and the ignore variants.
            if( !item.isIgnore() ){
                scenarioDialog = 
                        new ScriptDialog("script_diarog",
                                messageA,
                                messageB,
                                messageC,
                                manager);
            }else{
                scenarioDialog = 
                        new ScriptDialog("script_diarog_ignore",
                                messageA,
                                messageB,
                                messageC,
                                item.ignoreTime(),
                                manager);
            }
        }
        else{
            int type = Common.getUILocaleID(mActivity.getApplicationContext());
            String messageA = mScript.getSelectMessage(select_a.selectMessage(), type);
            String messageB = mScript.getSelectMessage(select_b.selectMessage(), type);
            if( !item.isIgnore() ){
                scenarioDialog = 
                        new ScriptDialog("script_diarog",
                                messageA,
                                messageB,
                                manager);
            }else{
                scenarioDialog = 
                        new ScriptDialog("script_diarog_ignore",
                                messageA,
                                messageB,
                                item.ignoreTime(),
                                manager);
            }
        }
    }
    
    public void scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS status){
        // Applies a choice from the dialog or from a voice result: closes the dialog, cancels
        // recognition, then jumps to the chosen tag, or ends the scenario when that choice has no
        // target.
        scenarioDialog.delete();
        //音声認識が立ち上がっている場合はキャンセル
        mOoyClientController.cancel(false);
        
        //アイコンアニメーション終了
        mStatusIcon.endIconAnimation();
        
        // The current item is expected to be the select item that opened the dialog, since its
        // choices are read back here.
        ScriptItemInfo.ScriptItem scenario = mScript.getPlayScriptData();
        ScriptItemSelect.InfoSelect selectItem = null;
        switch (status) {
            case SDIALOG_A:
                selectItem = scenario.getItemSelect().select().selectA();
                break;
            case SDIALOG_B:
                selectItem = scenario.getItemSelect().select().selectB();
                break;
            case SDIALOG_C:
                selectItem = scenario.getItemSelect().select().selectC();
                break;
            case SDIALOG_IGNORE:
                selectItem = scenario.getItemSelect().select().ignore();
                break;
            default:
                break;
        }

        live2DMgr.clearRepeatMotion();
        // Example: choosing B whose selectID is empty ends the scenario with SCRIPT_END instead of
        // continuing.
        if( selectItem != null && !TextUtils.isEmpty(selectItem.selectID()) ){
            mScript.setTagJamp(selectItem.selectID());
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
        else{
            
            //ジャンプ先が無い場合はスクリプト終了
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
        }
        
    }
    
    private void showDebugListDialog() {
        // Builds the list of motion talk IDs once and reuses it; picking a row closes the dialog
        // and plays that ID.
        if( mDebugItemList == null ) {
            mDebugItemList = new ArrayList<String>();
            MotionTalkList motionList = mData.motionTalkList();
            int dataMax = motionList.getMotionMax();
            for (int i = 0; i < dataMax; i++) {
                MotionTalkInfo motion = motionList.getMotionTalkInfoIndex(i);
                mDebugItemList.add(motion.id());
            }
        }
        ListView lv = new ListView(mActivity);
        lv.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.debug_listview_row, mDebugItemList));
        lv.setBackgroundColor(Color.WHITE);
        lv.setScrollingCacheEnabled(false);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                // The dialog reference is dropped after dismissing, so a new one is built on the
                // next open.
                mDebugListDlg.dismiss();
                mDebugListDlg = null;

                mDebugPlayMotionIndex = position;
                playDebugMotionList(mDebugPlayMotionIndex);
            }
        });

        mDebugListDlg = new AlertDialog.Builder(mActivity)
            .setTitle("再生するボイス番号を選択してください")
            .setPositiveButton("Cancel", null)
            .setView(lv).create();
        mDebugListDlg.show();
    }
    
    private void playDebugMotionList(int index) {
        // Cancels any scenario, wraps the index into range (below 0 goes to the last ID, past the
        // end to 0), plays that motion talk as an interrupt and shows its ID. The index field is
        // used, not the argument.
        if( mDebugItemList != null && mDebugPlayMotionIndex != -1 ){
            allCancelScenerio();
            if (mDebugPlayMotionIndex < 0) {
                mDebugPlayMotionIndex = mDebugItemList.size() - 1;
            }
            if (mDebugPlayMotionIndex >= mDebugItemList.size()) {
                mDebugPlayMotionIndex = 0;
            }
            // Played through the interrupt path, so it runs even though the scenario was just
            // cancelled.
            playInterruptMotion(mDebugItemList.get(mDebugPlayMotionIndex));
            
            MotionTalkInfo motion = mData.motionTalkList().
                                    getMotionTalkInfo(mDebugItemList.get(mDebugPlayMotionIndex));
            Toast.makeText(mActivity.getApplicationContext(),
                    "PlayID:" + motion.id(), Toast.LENGTH_SHORT).show();
            
            Button debugPlayBtn = (Button)findViewById(R.id.debug_message_play);
            debugPlayBtn.setText("Play:"+motion.id());
        }
        else{
            Toast.makeText(mActivity.getApplicationContext(),
                    "IDがセットされていません。\nボイスリストから選択してください", Toast.LENGTH_LONG).show();
        }
    }
    
    public void setPlayScenarioID(String scenarioID){
        // The spot button is disabled at once so a tap cannot start recognition before the
        // scenario takes over.
        View v = findViewById(R.id.btn_spot);
        v.setEnabled(false);
        
        // A null or empty ID only disables the spot button and starts nothing.
        if (scenarioID != null && scenarioID.length() != 0) {
            playScenarioID = scenarioID;
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
            setStreamType(AudioManager.STREAM_MUSIC);
        }
    }
    
    //シナリオの初期化
    private void resetScenerio(){
        // Puts both state machines back to idle and resets the audio stream and button layout; it
        // does not stop any sound or speech.
        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NON;
        playScenarioID = null;
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;
        
        setStreamType(AudioManager.STREAM_MUSIC);
        
        setUiEnabled(false);
    }
    
    private void allCancelScenerio(){
        // State is read before resetScenerio, so recognition or speech that was active is still
        // stopped afterwards.
        SAgentClientState state = mViewModel.getClientManagerState();

        resetScenerio();
        if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
            //音声認識が立ち上がっている場合はキャンセル
            mOoyClientController.cancel(false);
            
            mViewModel.stopRecording();
        } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
            //発声中の場合は、発声と口パクを停止
            mOoyClientController.stopSpeak();
            live2DMgr.stopLipSync();
        }
        mViewModel.resetVoiceSessionID();
        
        if( mMotion != null ){
            mMotion.clear();
            mMotion = null;
        }
        playMotionVoiceDataNum = 0;
        
        //アイコンアニメーション終了
        mStatusIcon.endIconAnimation();
        mCurtainView.cancel();
        
        //字幕非表示
        mSubtitleView.setVisibility(View.GONE);
        
        if( mCmn.m_SPVoice.isSoundPlay() ){
            mCmn.m_SPVoice.soundStop(false);
        }
        
        if( scenarioDialog != null && scenarioDialog.isDialog() ){
            scenarioDialog.delete();
        }
        if( mCmn.m_SPBgm.isSoundPlay() ){
            mCmn.m_SPBgm.soundStop(false);
        }
        
        //リクエストの破棄と表示モデルの変更
        live2DMgr.clearRepeatMotion();
        // A scenario that changed the costume is undone by reloading the model ID stored in the
        // data manager.
        if(live2DMgr.getModelID() != mData.modelID()){
            changeModel(mData.modelID());
        }
        
        boolean screen = (mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        if (screen) {
            //画面ON維持を解除
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        // Restores the defaults a scenario may have changed: the auto-finish timer runs again and
        // the voice player goes back to its obb source.
        MyApplication.getAutoFinishManager().autoTimerStart();
        mCmn.m_SPVoice.setObbUse(true);
    }
    
    private void skipScenario() {
        // Skips only the line being spoken: in SCRIPT_PLAY, SCRIPT_SENTENCE_PLAY or interrupt
        // voice play. Other states ignore the skip button.
        SAgentClientState state = mViewModel.getClientManagerState();

        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_PLAY ||
            mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_PLAY ||
            mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY) {
            if (mCmn.m_SPVoice.isSoundPlay()) {
                mCmn.m_SPVoice.soundStop(false);
            }
            live2DMgr.clearRepeatMotion();
            // An interrupt skip ends the interrupt, while a scenario skip moves on to the next
            // item.
            if( mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY ) {
                mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_END;
            } else {
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                //音声認識が立ち上がっている場合はキャンセル
                mOoyClientController.cancel(false);

                mViewModel.stopRecording();
            } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                //発声中の場合は、発声と口パクを停止
                mOoyClientController.stopSpeak();
                live2DMgr.stopLipSync();
            }
            mViewModel.resetVoiceSessionID();
            
            if( mMotion != null ){
                mMotion.clear();
                mMotion = null;
            }
            playMotionVoiceDataNum = 0;
            //アイコンアニメーション終了
            mStatusIcon.endIconAnimation();
            
            //字幕非表示
            mSubtitleView.setVisibility(View.GONE);
        }
    }
    
    // スクリプトのシステムコマンド処理
    private void callSystem(String command) {
        if( command != null ) {
            // Commands are comma-separated, with only the first two fields used:
            // "sound_play,alarm_music" gives systemID "sound_play" and systemParam "alarm_music";
            // with no comma the parameter stays empty.
            String[] buf = command.split(",", -1);
            //System系のID識別
            String systemID = buf[0];
            //System系の引数
            String systemParam = "";
            //引数があれば取得
            if(buf.length >= 2){
                systemParam = buf[1];
            }
            //$$system,app_finish$$
            if( "app_finish".equals(systemID) ){ 
                // Requests the main activity to exit; the status is still advanced.
                VelnotraAsunaMainActivity.exit();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,alarm_stop$$
            else if( "alarm_stop".equals(systemID) ){
                    // Only an alarm launch has an ID to stop; the alarm data and clock label are
                    // refreshed in every case.
                    if( mAlarmBootID != -1 ){
                        AlarmDto dto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(mAlarmBootID);
                        if( dto != null ) {
                            OoyControllerSingletonHolder.getOoyController().stopAlarm(dto);
                        }
                    }
                alarmDataUpdate();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,alarm_set$$
            else if( "alarm_set".equals(systemID) ){
                // The next alarm is computed by AlarmUtil; if none is found, nothing is scheduled
                // but the data is still refreshed.
                AlarmDto dto = AlarmUtil.getNextAlarmDto(AlarmUtil.ALARM);
                if( dto != null ){
                    OoyControllerSingletonHolder.getOoyController().setAlarm(dto);
                }
                alarmDataUpdate();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,alarm_not_tomorro$$
            else if( "alarm_not_tomorro".equals(systemID) ){
                AlarmDto dto = AlarmUtil.getNextAlarmDto(AlarmUtil.ALARM);
                if( dto != null ){
                    OoyControllerSingletonHolder.getOoyController().cancelAlarm(dto);
                }
                alarmDataUpdate();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            else if( "alarm_set_status".equals(systemID) ){
                alarmDataUpdate();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,sound_play$$
            else if( "sound_play".equals(systemID) ){
                if( "alarm_music".equals(systemParam) ) {
                    // Each BGM ends through alarmBgmListener, which can close an open choice as
                    // ignored; night music plays at 0.8 volume, the others at 1.0.
                    mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_asuna01.ogg", 1.0f, alarmBgmListener);
                } else if( "morning_music".equals(systemParam) ) {
                    mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_asuna02.ogg", 1.0f, alarmBgmListener);
                } else if( "odekake_music".equals(systemParam) ) {
                    mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_asuna02.ogg", 1.0f, alarmBgmListener);
                } else if( "night_music".equals(systemParam) ) {
                    mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_asuna03.ogg", 0.8f, alarmBgmListener);
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            // BGMを停止する
            else if( "alarm_sound_stop".equals(systemID) ){
                if( mCmn.m_SPBgm.isSoundPlay() ) {
                    // Passes true to soundStop, unlike the cancel paths, which pass false.
                    mCmn.m_SPBgm.soundStop(true);
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,open_menu$$
            else if( "open_menu".equals(systemID) ){
                if( "menu_top".equals(systemParam)){
                    Intent intent = new Intent(mActivity.getApplication(), TopMenuActivity.class);
                    // Menus open with request code 1, and the scenario waits in SCRIPT_MENU_OPEN
                    // until returnMenuActivity is called.
                    mActivity.startActivityForResult(intent, 1);
                }
                else if( "menu_help".equals(systemParam)){
                    Intent intent = new Intent(mActivity.getApplication(), HelpMenuActivity.class);
                    mActivity.startActivityForResult(intent, 1);
                }
                else if( "menu_setting".equals(systemParam)){
                    Intent intent = new Intent(mActivity.getApplication(), SettingMenuActivity.class);
                    mActivity.startActivityForResult(intent, 1);
                }
                else if( "menu_costume".equals(systemParam)){
                    Intent intent = new Intent(mActivity.getApplication(), CostumeMenuActivity.class);
                    mActivity.startActivityForResult(intent, 1);
                }
                else if( "menu_costume_reminder".equals(systemParam)){
                    Intent intent = new Intent(mActivity.getApplication(), CostumeMenuActivity.class);
                    intent.putExtra(
                            "open_status",
                            "night_reminder");
                    mActivity.startActivityForResult(intent, 1);
                }
                // An unknown menu name opens nothing, and the script still waits in
                // SCRIPT_MENU_OPEN.
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_MENU_OPEN;
            }
            //$$system,morning_info_select$$
            else if( "morning_info_select".equals(systemID) ){
                ooyRequestStart("requestStartMorningInfo");
                //通信エフェクト始まり
                mStatusIcon.setViewImage(
                        mActivity.getApplicationContext(),
                        StatusIconPopUp.ICON_TALK);
                mStatusIcon.startIconAnimation(true);
                // The scenario waits for an OOY callback; onResultMorningInfo may then start
                // another scenario.
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST;
            }
            //$$system,alarm_stamp_set$$
            else if( "alarm_stamp_set".equals(systemID) ){
                mData.setMorningStamp(mActivity);
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,change_costume$$ 次回のモデルIDに変更・モデルID設定・次のモデルID変更&設定
            else if( "change_costume".equals(systemID) ){
                if( "id_next".equals(systemParam)){
                    // "id_next" loads the next model, "id_set" reloads the stored one, and
                    // "id_next_set" only stores the next ID without reloading.
                    changeModel(-1);
                }else if( "id_set".equals(systemParam)){
                    changeModel(mData.modelID());
                }else if( "id_next_set".equals(systemParam)){
                    mData.setModelID(mData.getChangeModelNextID());
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            else if( "weather".equals(systemID) ){
                
                // ユーザー設定地域から地域を特定する
                KyodoLocation location = KyodoLocation.getKyodoLocation(
                        mData._userPlaceName);
                // The forecast point comes from the user's place name; the date is set only for
                // "today" or "tomorrow".
                KyodoParam kyodoParam = new KyodoParam();
                kyodoParam.setPointCode(location.getPointCode());
                
                if( "today".equals(systemParam) ) {
                    kyodoParam.setForecastDate("TODAY");
                } else if( "tomorrow".equals(systemParam)) {
                    kyodoParam.setForecastDate("TOMORROW");
                }

                mOoyClientController.requestKyodoForecast(kyodoParam);

                // The forecast reply is awaited like a voice line in SCRIPT_VOICE_WAIT.
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
            }
            //$$system,odekake_mode_ui_set$$
            else if( "odekake_mode_ui_set".equals(systemID) ){
                // Copies the stored outing flag into the live outing-mode state.
                mData.mbIsOdekakeMode = mData.settingFlagInfo().getFlag("flag_odekake_mode");
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,timeset_night_mode$$
            else if( "timeset_night_mode".equals(systemID) ){
                mData.setNightModeEndTime(mActivity);
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }//$$system,sound_type_change,alarm$$
            else if( "sound_type_change".equals(systemID) ){
                if( "alarm".equals(systemParam)) {
                    // Only "alarm" selects the alarm stream; any other parameter returns to music.
                    setStreamType(AudioManager.STREAM_ALARM);
                }else {
                    setStreamType(AudioManager.STREAM_MUSIC);
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }//$$system,setting_check,garbage$$
            else if( "setting_check".equals(systemID) ){
                if( "garbage".equals(systemParam))
                {// ゴミの日を設定する
                    mData.setGarbageDayFlag();
                }
                else if( "night_story".equals(systemParam))
                {// 今夜のお話があるか
                    // The night-story flag is true when tonight's story text is not empty.
                    mData.settingFlagInfo().setFlag("flag_night_story_today", !mData.nightStoryInfo().text().equals(""));
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            //$$system,start_tutorial$$
            else if( "start_tutorial".equals(systemID) ){
                // A UI locale other than 0 stores 10 as the subtitle setting for the tutorial.
                if( Common.getUILocaleID(mActivity.getApplicationContext())
                        != 0) {
                    // 日本語以外の場合は字幕設定を変更する
                    mData.settingParameterInfo().setParam(
                            "subtitle_setting",
                            10);
                    mbSaveFlag = true;
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }//$$system,end_tutorial$$
            else if( "end_tutorial".equals(systemID) ){
                // For a UI locale other than 0, ending the tutorial also turns subtitles off (-1),
                // shows the language dialog and cancels the scenario.
                mData.settingFlagInfo().setFlag("flag_tutorial_end", true);
                mbSaveFlag = true;
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                if( Common.getUILocaleID(mActivity.getApplicationContext())
                        != 0) {// 日本語以外の場合は字幕表示を終了させる
                    mData.settingParameterInfo().setParam("subtitle_setting", -1);
                    mbSaveFlag = true;
                    showEnglishTutorialEndDialog();
                    allCancelScenerio();
                }
            }//$$system,service_notice$$
            else if( "service_notice".equals(systemID) ){
                ooyRequestStart("requestServiceNotice");
                //通信エフェクト始まり
                mStatusIcon.setViewImage(
                        mActivity.getApplicationContext(),
                        StatusIconPopUp.ICON_COMMUNICATION);
                mStatusIcon.startIconAnimation(true);
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST;
            }//$$system,version_check$$
            else if( "version_check".equals(systemID) ){
                ooyRequestStart("requestVersionCheck");
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST;
            }//$$system,system_update_check$$
            else if( "system_update_check".equals(systemID) ){
                // 強制・推奨アップデートかを判定する
                if( mCmn.isAppliVersionUpdate() ) {
                    // A newer version replaces the current scenario with the update notice
                    // scenario.
                    playScenarioID = "new_version_available";
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                }else {
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                }
            }//$$system,system_update_select$$
            else if( "system_update_select".equals(systemID) ){
                // 推奨アップデート表示
                showUpdateDialog();
                // The dialog runs outside the script, so the scenario is cancelled.
                allCancelScenerio();
            }//$$system,system_update$$
            else if( "system_update".equals(systemID) ){
                // 強制アップデート表示
                showUpdateRequireDialog();
                allCancelScenerio();
            }//$$system,service_log,CCCCCC$$
            else if( "service_log".equals(systemID) ){
                mOoyClientController.logging(new SAgentClientLoggingLog(systemParam, ""));
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }//$$system,service_notice_play_log$$
            else if( "service_notice_play_log".equals(systemID) ){
                int index = mData.settingParameterInfo().getParam("param_notice_play_num");
                // The play counter selects which notice ID to log; -1 means there is none, and
                // nothing is logged or stored.
                long id = mData.getServiceNoticeID(index);
                if( id != -1 ) {
                    mOoyClientController.logging(new SAgentClientLoggingLog("READ_SERVICE_NOTICE", String.valueOf(id)));
                    mData.setReadServiceNoticeID(id);
                    mbSaveFlag = true;
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }//$$system,notification_set$$
            else if( "notification_set".equals(systemID) ){
                
                if( "reminder".equals(systemParam) ) {
                    // The notification reopens the main activity as a night-alarm launch carrying
                    // the current alarm ID, which setAlarmBootStatus reads back.
                    Intent intent = new Intent(mActivity.getApplicationContext(), VelnotraAsunaMainActivity.class);
                    intent.putExtra(mActivity.getString(R.string.boot_alarm), true);
                    intent.putExtra(mActivity.getString(R.string.start_boot_type), mActivity.getString(R.string.start_night_alarm_boot));
                    intent.putExtra(mActivity.getString(R.string.alarm_dto), mAlarmBootID);

                    // Request code 100 identifies this pending intent.
                    PendingIntent pending = PendingIntent.getActivity(
                                            mActivity,
                                            100,
                                            intent,
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    NotificationCompat.Builder bulder = new NotificationCompat.Builder(mActivity.getApplicationContext());
                    bulder.setContentIntent(pending);
                    bulder.setTicker(mActivity.getString(R.string.notification_ticker_reminder));
                    bulder.setSmallIcon(R.drawable.icon_01);
                    bulder.setContentTitle(mActivity.getString(R.string.notification_title_reminder));
                    bulder.setContentText(mActivity.getString(R.string.notification_text_reminder));
                    bulder.setWhen(System.currentTimeMillis());
                    bulder.setAutoCancel(true);
                    
                    NotificationManager manager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The app name resource ID is the notification ID, so a later reminder
                    // replaces an earlier one.
                    manager.notify(R.string.app_name, bulder.build());
                }
                
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }//$$system,use_fashion,アイテム名$$
            else if( "use_fashion".equals(systemID) ){
                // The fashion item name is mapped to a model ID, and flag_free records whether
                // that model is in use.
                int modelID = mData.itemNameIDToModelID(systemParam);
                boolean flag = mData.modelIDToUseStatus(modelID);
                mData.settingFlagInfo().setFlag("flag_free", flag);
                mbSaveFlag = true;
                
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            } //$$system,curtain_move,close / open$$
            else if( "curtain_move".equals(systemID) ) {
                if( "close".equals(systemParam) ) {
                    mCurtainView.close();
                } else if( "open".equals(systemParam) ) {
                    mCurtainView.open();
                }
                
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
            else{
                // Unknown commands are skipped so the script keeps going.
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
        }
    }
    
    //モデルの変更
    public void changeModel(int model_id) {
        // -1 loads the next model in rotation; any other value loads that model. The ID stored
        // afterwards is the one the manager reports, saved on the next frame.
        if( model_id == -1 ) {
            int setID = mData.getChangeModelNextID();
            live2DMgr.changeModel(setID);
        }else {
            live2DMgr.changeModel(model_id);
        }
        mData.setModelID(live2DMgr.getModelID());
        mbSaveFlag = true;
    }
    
    public void requestApplicationUpdate() {
        // 強制アップデートの場合はスクリプトを再生する
        if( mCmn.isAppUpdateRequire() && !mRequestUpdate ) {
            // Set before queuing, so a second update callback does not queue the scenario again.
            mRequestUpdate = true;
            // A running scenario is cancelled before the update scenario is queued.
            if( mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON ) {
                allCancelScenerio();
            }
            playScenarioID = "require_update";
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
        }
    }
    
    /**
     * アップデート画面の表示
     */
    public void showUpdateRequireDialog() {
        // The forced-update dialog is built once and reused; it cannot be cancelled, and its
        // button opens the app URI with request code 2.
        if( mUpdateDialog != null ) {
            if( !mUpdateDialog.isShowing() ) {
                mUpdateDialog.show();
            }
            return;
        }
            
        AlertDialog.Builder bulider = new AlertDialog.Builder(getContext())
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_require_message)
                .setPositiveButton(R.string.update_require_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(Common.getAppUri(mActivity.getApplicationContext()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivityForResult(intent, 2);
                    }
                }).setCancelable(false);
        
        mUpdateDialog = bulider.create();
        mUpdateDialog.show();
    }
    /**
     * アップデート画面の表示
     */
    public void showUpdateDialog() {
        // The optional-update dialog is built anew each time; the positive button opens the app
        // URI and the negative one only closes the dialog.
        AlertDialog.Builder bulider = new AlertDialog.Builder(getContext())
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_request_message)
                .setPositiveButton(R.string.update_request_btn_posi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(Common.getAppUri(mActivity.getApplicationContext()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivityForResult(intent, 2);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.update_request_btn_nega, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        bulider.create().show();
    }
    
    // 英語版の場合は字幕を有効にするメッセージ
    public void showEnglishTutorialEndDialog() {
        // The message is built from four string resources; the negative button opens the language
        // menu.
        String message =  mActivity.getString(R.string.en_tutorial_end_info_1)
                +mActivity.getString(R.string.en_tutorial_end_info_2)
                +mActivity.getString(R.string.en_tutorial_end_info_3)
                +mActivity.getString(R.string.en_tutorial_end_info_4);
        
        AlertDialog.Builder bulider = new AlertDialog.Builder(getContext())
                .setTitle(R.string.en_tutorial_end_title)
                .setMessage(message)
                .setPositiveButton(R.string.message_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.open_language_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivity, LanguageMenuActivity.class);
                        mActivity.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        
        bulider.create().show();
    }

    public void alarmDataUpdate(){
        // Stores the next alarm to play and the talk-alarm data in the data manager, then
        // refreshes the clock label from them.
        mData.setScriptAlarmData(
                mActivity,
                AlarmUtil.getNextPlayAlarmDto(AlarmUtil.ALARM),
                false);
        mData.setScriptTalkAlarmData(mActivity);
        
        setAlarmUI();
    }
    
    /**
     * Live2Dの管理.
     */
    private LAppLive2DManager       live2DMgr;
    
    /**
     * タッチイベント時のイベントリスナ.
     */
    LAppLive2DManager.TouchEventListener    touchEventListener =
            new LAppLive2DManager.TouchEventListener() {
        // Touches start a scenario only when no scenario or interrupt is active, OOY is stopped
        // and outing mode is off; the script ID comes from the touch type.
        @Override
        public void execute(TouchTypeDefine.TouchType touchType) {
            //タッチの時に誤反応しないようにスクリプトの再生中と通信中に関しては処理させない
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON &&
                mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                SAgentClientState state = mViewModel.getClientManagerState();
                if (state.isOneOf(EnumSet.of(SAgentClientState.STOPPED))) {
                    //触った時の反応
                    if( !mData.mbIsOdekakeMode) {
                        String scriptID = mScript.getTouchScript(touchType);
                        playScenarioID = scriptID;
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                    }
                }
            }
        }
    };
    
    /**
     * ボタンクリック時のイベントリスナ.
     */
    @Override
    public void onClick(View v) {
        // Handles the overlay buttons: cancel and skip control a running scenario, spot toggles
        // voice interaction, menu opens the top menu, and the mode buttons change outing or night
        // mode.
        switch(v.getId()){
            case R.id.scenario_cancel_button:
            allCancelScenerio();
            break;
            case R.id.scenario_skip_button:
            skipScenario();
            break;
            
            // live2dビューに置いてある透過ボタン.
            //Live2D画面のタッチ
            case R.id.btn_spot:
                // In outing mode a tap does nothing.
                if( mData.mbIsOdekakeMode ){
                    // 外出モード中はなにもしない
                }else {
                    
                    // Speaking is stopped; in any state other than recognizing, recognition is
                    // started; while recognizing, it is cancelled.
                    SAgentClientState state = mViewModel.getClientManagerState();
                    if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                        //発声中の場合は、発声を停止
                        mOoyClientController.stopSpeak();
                        mViewModel.resetVoiceSessionID();
                    } else if (!state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                        //音声認識中でない場合は開始
                        mViewModel.start();
                    } else if (!state.isOneOf(EnumSet.of(SAgentClientState.STOPPED))) {
                        if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                            //音声認識が立ち上がっている場合はキャンセル
                            mOoyClientController.cancel(false);
                        } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                            //発声中の場合は、発声を停止
                            mOoyClientController.stopSpeak();
                        }
                        mViewModel.resetVoiceSessionID();
                    }
                }
                break;
            case R.id.btn_mainmenu:
                mViewModel.stop();
                mStatusIcon.endIconAnimation();
                
                Intent mainmenu_intent = new Intent(mActivity, TopMenuActivity.class);
                mActivity.startActivityForResult(mainmenu_intent, 0);
                break;
                
            //外出ボタン
            case R.id.btn_odekake_mode:
                // Outing mode can be turned on only while neither outing nor night mode is active;
                // it is saved on the next frame.
                if( !mData.settingFlagInfo().getFlag("flag_odekake_mode") ) {
                    if( !mData.settingFlagInfo().getFlag("flag_night_mode") ){
                        mData.settingFlagInfo().setFlag("flag_odekake_mode", true); 
                        mbSaveFlag = true;
                        mOdekakeBtn.setAlpha(1.0f);
                        mOdekakeBtn.setEnabled(false);
                    }
                }
                break;

            case R.id.btn_night_mode:
                // Tapping the night button ends night mode and hides the button.
                mData.settingFlagInfo().setFlag("flag_night_mode", false); 
                mbSaveFlag = true;
                mNightBtn.setVisibility(View.GONE);
                break;
            case R.id.btn_odekake_hukidashi:
                // The outing speech bubble plays its own scenario, which also disables the spot
                // button.
                setPlayScenarioID("odekake_touch_00");
                break;
        }
    }

    /**
     *  OOYの認識結果のコールバック関連
     *  OOYから帰ってくる結果を決定して好きな処理をかける情報のリターン
     */
    @Override
    public void onResultReminder(OoyKeySentenceReminder keyReminder) {
        // Reminder voice answers pick dialog choices: REMINDER_OK picks A and REMINDER_CHANGE
        // picks B.
        if( keyReminder != null ) {
            if( OoyKeySentenceReminder.REMINDER_CHANGE == keyReminder ) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_B);
            } else if( OoyKeySentenceReminder.REMINDER_OK == keyReminder ) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_A);
            }
        }
    }

    @Override
    public void onResultConfirmToUser(OoyKeySentenceConfirm keyConfirm) {
        if( keyConfirm != null ) {
            // YES picks choice A and NO picks B; other values are ignored.
            if( OoyKeySentenceConfirm.CONFIRM_YES == keyConfirm ) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_A);
            } else if( OoyKeySentenceConfirm.CONFIRM_NO == keyConfirm ) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_B);
            }
        }
    }

    @Override
    public void onResultDailyAlarm(OoyKeySentenceDailyAlarm keyDailyAlarm) {
        if( keyDailyAlarm != null ) {
            // Only GOOD_MORNING answers the alarm dialog, as choice A.
            if( OoyKeySentenceDailyAlarm.GOOD_MORNING == keyDailyAlarm ) {
                // 起きる選択肢
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_A);
            }
        }
    }

    @Override
    public void onResultMorningInfo(OoyKeySentenceMorningInfo keyMorningInfo) {
        if( keyMorningInfo != null ) {
            // ResultRecognizerOoy maps the answer to a scenario ID; an empty result changes
            // nothing.
            String nextID = ResultRecognizerOoy.resultMorningInfo(keyMorningInfo);
            if( !nextID.equals("") ) {
                playScenarioID = nextID;
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
            }
        }
    }
    
    @Override
    public void onResultRecognizerOoy(final OoyKeySentenceUtterance keyUtterance) {
        if(keyUtterance != null){
            /**
             * スポット天気の時の地域ログ
             */
            if( keyUtterance != null
                    && (OoyKeySentenceUtterance.WEATHER_TODAY == keyUtterance
                        || OoyKeySentenceUtterance.WEATHER_TOMORROW == keyUtterance)){
                // Weather requests are logged with the display name of the user's region and the
                // recognized sentence.
                KyodoLocation selectLocation = KyodoLocation.getKyodoLocation(mData._userPlaceName); 
                String spotName = KyodoResources.get(Locale.JAPAN, "DISP", KyodoLocation.getKyodoLocation(selectLocation.getPointCode()).name());
                String log = "APP_SET_REGION=" + spotName + ",USER_UTTERANCE=" + getRecSentence();
                mOoyClientController.logging(new SAgentClientLoggingLog("OOY_WEATHER", log));
            }            
            String scenaID = ResultRecognizerOoy.resultRecognizerOoy(keyUtterance);
            // In a dream, clothes, settings, help and birthday requests are turned into empty IDs
            // and ignored.
            if( MyApplication.getDataManager().isInDream() ) {
                // 夢表示中は一部の認識結果を無効にする
                switch ( keyUtterance ) {
                default:
                    break;
                case BUY_CLOTHES:
                case CHANGE_CLOTHES:
                case CHANGE_SETTING:
                case HELP:
                case USER_BIRTHDAY:
                    scenaID = "";
                    break;
                }
            }
            
            // A negative talk shows the question icon and plays the error line instead of a
            // scenario.
            if( OoyKeySentenceUtterance.NEGATIVE_TALK == keyUtterance ) {
                // 通信エフェクト始まり(クエスチョンマーク)
                mStatusIcon.setViewImage(
                        mActivity.getApplicationContext(),
                        StatusIconPopUp.ICON_QUESTION);
                mStatusIcon.startIconAnimation(false);
                setPresenErrorScript();
            } else if(!scenaID.equals("")) {
                // In a dream, a recognized request plays only while the dream yields; outside a
                // dream it always replaces the current status.
                if( MyApplication.getDataManager().isInDream() ) {
                    if( MyApplication.getDataManager().isDreamYield() ) {
                        playScenarioID = scenaID;
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                    }
                } else {
                    playScenarioID = scenaID;
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                }
            }
        }
        
    }

    @Override
    public void onResultErrorPresentation() {
        //スポットできないエラー時
        //通信エフェクト始まり(クエスチョンマーク)
        mStatusIcon.setViewImage(
                mActivity.getApplicationContext(),
                StatusIconPopUp.ICON_QUESTION);
        mStatusIcon.startIconAnimation(false);
        // The question icon is shown before the error line is queued for the next frame.
        setPresenErrorScript();
    }

    @Override
    public void onResultNGWordPresentation() {
        // NGワード発言時
        setPresenNGWordScript();
    }

    /**
     * サービスノーティスの情報の受け取り
     */
    @Override
    public void onResultServiceNotice(List<ServiceNoticeItem> items) {
        // Notices are stored and saved; a scenario waiting on the request continues.
        mData.setServiceNotice(items);
        mbSaveFlag = true;
        if( mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST ) {
            mStatusIcon.endIconAnimation();
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }
    
    /**
     * 各種の発声エラー
     */
    @Override
    public void onSpotServerError() {
        // An error during a pending sentence cancels the request, reports STOPPED to the view
        // model and skips to the next item.
        if(mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT){
            //通信エフェクト終わり
            mStatusIcon.endIconAnimation();
            mOoyClientController.cancel(false);
            // Forcing STOPPED keeps the view model's state from holding the scenario loop in a
            // wait.
            mViewModel.onStateChanged(SAgentClientState.STOPPED);
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
        
        if( mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST ) {
            //通信エフェクト終わり
            mStatusIcon.endIconAnimation();
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }
    
    /**
     * アプリのアップデート要求の受け取り
     */
    @Override
    public void onRequestApplicationUpdate(SAgentClientUpdateInfo.ClientCompatibility compati) {
        // The compatibility info is stored first, so isAppUpdateRequire below sees the new value.
        mCmn.setClientCompatibility(compati);
        if( mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST ) {
            mStatusIcon.endIconAnimation();
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
        // A required update hides the outing screen and queues the update scenario once.
        if( mCmn.isAppUpdateRequire() ) {
            mOdekakeScreen.setVisibility(View.GONE);
            if( !mRequestUpdate ) {
                requestApplicationUpdate();
            }
        }
    }
    
    /**
     * OOYの初期化が終わってアプリの実行してもいいを返す
     */
    @Override
    public void onApplicationStarted() {
        // スポットでのアプリケーションの初期化完了
        mInitialize = true;
    }

    /**
     * ステートが変化したと呼び出し点（表示のリセット）その他、アニメーションや色等の変更
     */
    @Override
    public void onStateChanged() {
        // Refreshes the status icon and subtitle for the new OOY state; does nothing before
        // setViewModel.
        if (mViewModel != null) {

            SAgentClientState state = mViewModel.getClientManagerState();
            // 無効にしたので消しておく
            if( mSpotBtn != null ){
                // The spot button text is cleared again because it may be set elsewhere.
                mSpotBtn.setText("");
            }
            if (mStatusIcon != null) {
                switch (state) {
                    case RECOGNIZING: {
                        // OOYの音声のエフェクト
                        mStatusIcon.setViewImage(
                                mActivity.getApplicationContext(),
                                StatusIconPopUp.ICON_TALK);
                        mStatusIcon.startIconAnimation(true);
                    }
                    break;
                    // 音声通信準備中
                    case PROCESSING:
                        //通信エフェクト始まり
                        mStatusIcon.setViewImage(
                                mActivity.getApplicationContext(),
                                StatusIconPopUp.ICON_COMMUNICATION);
                        mStatusIcon.startIconAnimation(true);
                        break;
                    //アイドリング中
                    case STOPPED:
                        mStatusIcon.endIconAnimation();
                        // Idle subtitles are hidden only when no scenario or interrupt owns them;
                        // during scripts the loops decide.
                        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON &&
                            mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                            mSubtitleView.setVisibility(View.GONE);
                        }
                        break;
                    case SPEAKING:
                        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON &&
                            mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                            if (mData.getSubtitleSetting() != -1) {
                                mSubtitleView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }// ステートで処理分け
            }
        }
    }

    /**
     * 処理開始時
     */
    @Override
    public void onStartProcessing() {

    }

    /**
     * 処理終了時
     */
    @Override
    public void onFinishProcessing() {

    }

    /**
     * 認識前
     */
    @Override
    public void onRecognizerPreRecognition() {

    }
    
    /**
     * 認識準備完了時
     */
    @Override
    public void onRecognizerReadyForSpeech() {

    }

    /**
     * TTSの発声完了時
     */
    @Override
    public void onTtsUtteranceCompleted() {
        // Treated as a state change so the icon and subtitle update.
        onStateChanged();
    }

    /**
     * 発話終了時
     */
    @Override
    public void onRecognizerEndOfSpeech() {
        onStateChanged();
    }

    /**
     * 認識エラーの取得
     */
    @Override
    public void onRecognizerError(String key) {

    }

    /**
     * 認識結果の取得
     */
    @Override
    public void onRecognizerResult(String key, String stringValue) {
        
        // The sentence is kept for the weather log and copied to the debug text if that view
        // exists.
        setRecSentence(stringValue);
        
        if(mDebugTalkText != null){
            mDebugTalkText.setText(stringValue);
        }
    }

    /**
     * Public entry for refreshing alarm data and the clock label.
     */
    public void updateAlarm() {
        alarmDataUpdate();
    }

    @Override
    public void setUserDto(UserDto mUserDto) {
        
    }

    @Override
    public void setSpotSubtitleText(String str) {
        // OOY-provided subtitle text; ignored after onDestroy, when the subtitle view is null.
        if (mSubtitleView != null) {
            mSubtitleView.setLanguage(mData.getSubtitleSetting());
            mSubtitleView.setText(str);
        }
    }

    /**
     * Runs when a script BGM finishes playing.
     */
    MediaPlayer.OnCompletionListener alarmBgmListener = new MediaPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            // If a choice is open, it is marked ignored and closed, and SCRIPT_SELECT then handles
            // it as SDIALOG_IGNORE.
            if( mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SELECT ) {
                scenarioDialog.setDialogStatusIgnore();
                scenarioDialog.delete();
            }
            // The BGM player is released after each track.
            mCmn.m_SPBgm.soundRelease();
        }
    };
}
