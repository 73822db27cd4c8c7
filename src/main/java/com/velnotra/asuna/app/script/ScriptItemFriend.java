/*
 * Holds one parsed step of a dream script and runs it against the main view. The constructor turns
 * a row of string fields into a kind plus a flag, an integer and a name. scriptAnalyzeSwitch reads
 * these back and drives the dream view, the Live2D model and shared data, then sets the view's
 * mScriptStatus to move on, wait for time or wait for voice. onFnish undoes the dream state.
 */
package com.velnotra.asuna.app.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.LAppLive2DManager;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.ui.DreamView;
import com.velnotra.asuna.app.ui.VelnotraAsunaMainView;
import com.velnotra.asuna.app.ui.TopMenuActivity;

public class ScriptItemFriend {
	private static final String TAG = ScriptItemFriend.class.getSimpleName();

	public enum Kind
	{
		INIT,
		CHANGE_COSTUME,
		FADE_IN_OUT,
		PLAY_MOTION_VOICE,
		SCRIPT_YIELD,
		CONSUME,
		INVALID; // always last
	}
	private Kind mKind;
	/**
	 * Meaning depends on kind: dream on or off for INIT, custom model for CHANGE_COSTUME, fade in
	 * versus out for FADE_IN_OUT.
	 */
	private boolean mFlag;
	/**
	 * Model id, fade duration or yield time; stays 0 for kinds that do not parse it.
	 */
	private int mValue;
	/**
	 * Motion name for PLAY_MOTION_VOICE, or the name passed to fadeAlpha for SCRIPT_YIELD.
	 */
	private String mName;
	public ScriptItemFriend(Kind kind, String[] buf) {
		mKind = kind;

		switch (kind)
		{
		case INIT:
			// Only the exact lowercase string "true" sets the flag, so "TRUE" gives false.
			mFlag = "true".equals(buf[0]);
			break;
		case CHANGE_COSTUME:
			mFlag = "true".equals(buf[0]);
			// The model id column is read only when the flag is set; with false, mValue stays 0
			// and the stored model id is used when the item runs.
			if (mFlag == true)
			{
				mValue = Integer.parseInt(buf[1]);
			}
			break;
		case FADE_IN_OUT:
			mFlag = "true".equals(buf[0]);
			// Non-numeric text throws NumberFormatException out of the constructor.
			mValue = Integer.parseInt(buf[1]);
			break;
		case PLAY_MOTION_VOICE:
			// The column is picked by the dream count at parse time, so a count of 2 reads buf[2];
			// a count past the array end throws ArrayIndexOutOfBoundsException.
			mName = buf[DreamView.getDreamCount()];
			break;
		case SCRIPT_YIELD:
			mValue = Integer.parseInt(buf[0]);
			mName = buf[1];
			break;
		case CONSUME:
			break;
		default:
			// Reached for INVALID or null; the item keeps default fields and only a log line marks
			// it.
			logE("ctor", "invalid kind", kind == null ? "null" : kind.name());
		}
	}

	public Kind getKind() { return mKind; }
	public boolean getFlag() { return mFlag; }
	public int getValue() { return mValue; }
	public String getName() { return mName; }

	public static void scriptAnalyzeSwitch(final VelnotraAsunaMainView v
			, final ScriptItemManager scriptMgr, final ScriptItemInfo.ScriptItem data, final LAppLive2DManager live2dMgr) {
		ScriptItemFriend script = data.getItemFriend();
		switch (script.getKind())
		{
		case INIT:
			{
				DataManager dm = MyApplication.getDataManager();
				DreamView d = (DreamView)v.findViewById(R.id.view_friend_dream_view);
				LinearLayout odekake = (LinearLayout) v.findViewById(R.id.odekake_mode_screen);
				if (script.getFlag() == true)
				{
					d.initialize(v.getFadeInOutListener());
					dm.setIsInDream(true);
					odekake.setVisibility(View.GONE);
				}
				else
				{
					d.initialize(null);
					dm.setIsInDream(false);
					// The odekake screen is shown again only when that mode is on; otherwise its
					// visibility is left as it was.
					if (dm.mbIsOdekakeMode == true)
						odekake.setVisibility(View.VISIBLE);
				}
				//終了
				v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
			}
			break;
		case CHANGE_COSTUME:
			{
				if (script.getFlag() == true)
				{
					live2dMgr.changeModel(script.getValue());
				}
				else
				{
					DataManager dm = MyApplication.getDataManager();
					live2dMgr.changeModel(dm.modelID());
				}
				//終了
				v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
			}
			break;
		case FADE_IN_OUT:
			{
				DreamView d = (DreamView)v.findViewById(R.id.view_friend_dream_view);
				if (script.getFlag() == true)
				{
					d.fadeIn(script.getValue());
				}
				else
				{
					d.fadeOut(script.getValue());
				}

				// The wait uses the same value as the fade, so the script pauses for the length of
				// the fade.
				scriptMgr.setWaitEndTime(script.getValue());
				//次処理待ちへ
				v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_WAIT;
			}
			break;
		case PLAY_MOTION_VOICE:
			{
				Common mCmn = MyApplication.getCommon();
				DataManager mData = MyApplication.getDataManager();
				// Returning here leaves mScriptStatus unchanged, so this item does not finish
				// while a voice or BGM plays.
				if (mCmn.m_SPVoice.isSoundPlay() || mCmn.m_SPBgm.isSoundPlay()) {
					return;//ボイスの再生中は進めない
				}

				MotionTalkInfo motion = mData.motionTalkList().getMotionTalkInfo(script.getName());
				// An unknown motion name is skipped rather than stopping the script.
				if (motion == null) {
					v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
					return;
				}

				v.playScriptMotionStart(motion);
				v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
			}
			break;
		case SCRIPT_YIELD:
			{
				MyApplication.getDataManager().setIsDreamYield(true);
				DreamView d = (DreamView)v.findViewById(R.id.view_friend_dream_view);
				if (script.getName() == null || script.getName().isEmpty()) {
					d.fadeAlphaOut(script.getValue());//時間のみ指定なら黒隠し
					v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_WAIT;
					scriptMgr.setWaitEndTime(-1L);
				}
				else
				{
					d.fadeAlpha(script.getValue(), script.getName());
					v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
				}

				// Clicks on the dream view are turned off in both branches.
				d.setClickable(false);
			}
			break;
		case CONSUME:
			{
				Context c = v.getContext();
				// Raising the count first means items parsed afterwards read the next name column.
				DreamView.increaceDreamCount(c);
				v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
				// The cast below requires the view's context to be an Activity, otherwise it
				// throws ClassCastException.
				Intent intent = new Intent(c, TopMenuActivity.class);
				intent.putExtra("open_friend_menu", true);
				((Activity)c).startActivityForResult(intent, 0);
			}
			break;
		default:
			logE("scriptAnalyzeSwitch", "invalid kind", script.getKind() == null ? "null" : script.getKind().name());
			v.mScriptStatus = VelnotraAsunaMainView.eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
			break;
		}
	}

	/**
	 * Restores the model from the saved id, resets and finishes the dream view, then clears the
	 * in-dream flag.
	 */
	public static void onFnish(final VelnotraAsunaMainView v, final LAppLive2DManager live2dMgr) {
		live2dMgr.changeModel(MyApplication.getDataManager().modelID());
		DreamView d = (DreamView)v.findViewById(R.id.view_friend_dream_view);
		d.initialize(null);
		d.onFinish();
		MyApplication.getDataManager().setIsInDream(false);
	}

	private static String formatLog(String funcName, String msg, String reason)
	{
		// For example, ("ctor", "invalid kind", "INVALID") gives "ctor(): invalid kind [INVALID]".
		StringBuilder log = new StringBuilder(String.valueOf(funcName))
		.append("(): ")
		.append(msg).append(" [").append(reason).append("]");
		return log.toString();
	}
	private static void logE(String funcName, String msg, String reason)
	{
		Log.e(TAG, formatLog(funcName, msg, reason));
	}
}
