/*
 * Drives a 2x2 home-screen widget whose clock object and time-change receiver registration live in
 * static fields shared by all provider instances. Enabling creates a clock without an interval.
 * Each update deletes and recreates the clock with an interval, binds every widget's boot button
 * to open EulaChackActivity, and makes sure the receiver is registered. Other broadcasts and time
 * or time-zone changes update the clock, or recreate it when it is missing. Disabling deletes the
 * clock and unregisters the receiver.
 */
package com.velnotra.asuna.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.velnotra.asuna.R;
import com.velnotra.asuna.dlutil.EulaChackActivity;

/**
 * 2x2ウィジェットのトリガー受信クラス
 */
public class WidgetActivity2x2 extends WidgetActivity {
	
	/** インターバル呼び出しクラス */
	private static WidgetTimeClock widgetTimeClock2x2 = null;

	/** ブロードキャストレシーバセット済みフラグ */
	private static boolean m_bSetReceiver = false;
	/**
	 * Holds the exact receiver object that was registered, because timeChangeReceiver is per
	 * instance and onDisabled may run on a different instance than the one that registered it.
	 */
	private static BroadcastReceiver m_registeredReceiver = null;

	/**
	 * 時計作成
	 * 
	 * @param context
	 *            コンテキスト
	 * @param setInterval
	 *            インターバル設定の有無（true：インターバル登録、false：未登録）
	 */
	private void createClock(Context context, boolean setInterval) {
		
		// Overwrites the shared static clock without cancelling the previous one, so every caller
		// either checks for null or deletes the existing clock first.
		widgetTimeClock2x2 = new WidgetTimeClock(context, this.getClass());

		if(setInterval){
			widgetTimeClock2x2.setInterval(context, 100);
		}
	}
	
	/**
	 * 時計削除
	 * 
	 * @param context
	 *            コンテキスト
	 */
	private void deleteClock(Context context){

		// Requires a non-null clock, which each caller checks. The interval is cancelled before
		// delete, and the field is cleared so later callbacks create a fresh clock.
		widgetTimeClock2x2.concelInterval(context);
		widgetTimeClock2x2.delete();
		widgetTimeClock2x2 = null;
	}

	/**
	 * ウィジェットの有効化
	 * ウィジェットが一つ追加された時
	 * 
	 *  @param context
	 *            コンテキスト
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// 時計インスタンス生成
		if(widgetTimeClock2x2 == null){
			createClock(context, false);
		}
		setBroadcastReceiver(context);
	}
	
	/**
	 * ウィジェット更新
	 * 
	 *  @param context
	 *            コンテキスト
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// 既存の時計があれば削除して作り直す
		if(widgetTimeClock2x2 != null){
			// Each update rebuilds the clock with an interval; the setBroadcastReceiver calls
			// below do nothing once the flag is set.
			deleteClock(context);
		}
		// 時計インスタンス生成
		if(widgetTimeClock2x2 == null){
			createClock(context, true);
			setBroadcastReceiver(context);
		}
		
		if(!m_bSetReceiver){
			setBroadcastReceiver(context);
		}
		
		for(int appWidgetId : appWidgetIds) {  
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_main_layout);  
			
			// EulaChackActivity 呼び出し設定  
			Intent intent = new Intent(context, EulaChackActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			// Request code 0 and flags 0 with the same intent give every widget id the same
			// PendingIntent, so all widgets open the same activity.
			PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);  
		
			// アプリボタンに、引数の Intent を起動する PendingIntent を設定する  
			rv.setOnClickPendingIntent(R.id.widget_button_boot, activity); 
			
			// ウィジェットに設定した情報を、ウィジェットを表示するランチャーへ適用する  
			appWidgetManager.updateAppWidget(appWidgetId, rv);  
		} 
	}
	
	/**
	 * ウィジェット削除
	 * 
	 *  @param context
	 *            コンテキスト
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	/**
	 * ウィジェットの無効化
	 * 
	 *  @param context
	 *            コンテキスト
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		
		if(widgetTimeClock2x2 != null){
			deleteClock(context);
		}
		// Unregistering only when the flag is set avoids the IllegalArgumentException thrown for a
		// receiver never registered. Clearing the flag lets a later enable register again.
		if(m_bSetReceiver) context.getApplicationContext().unregisterReceiver(m_registeredReceiver);
		m_bSetReceiver = false;
	}
	
	/**
	 * 受信ブロードキャスト
	 * 
	 *  @param context
	 *            コンテキスト
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Returning here keeps the missing-clock branch below from recreating the clock and
		// re-registering the receiver during disable.
		if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
			return;
		}
		
		// Any other broadcast that finds no clock creates one with an interval.
		if(widgetTimeClock2x2 != null){
			if (widgetTimeClock2x2.INTERVAL.equals(action)) {
				// 時刻にあわせて時計を動かす
				widgetTimeClock2x2.updateClock(context);
			}
	
			if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
				// 一回削除してから新しくして、セットし直し
				if(widgetTimeClock2x2 != null){
					deleteClock(context);
				} 
				createClock(context, true);
			}
		}else{
			createClock(context, true);
		}
		
		if(!m_bSetReceiver){
			setBroadcastReceiver(context);
		}
		
	}

	/**
	 * ブロードキャストレシーバのセット
	 * 時刻の設定を受けとる
	 *  @param context
	 *            コンテキスト
	 */
	private void setBroadcastReceiver(Context context){
		if(!m_bSetReceiver){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			// Registered on the application context, because the context handed to a manifest
			// receiver's onReceive may not register receivers.
			m_registeredReceiver = timeChangeReceiver;
			context.getApplicationContext().registerReceiver(timeChangeReceiver,intentFilter);
			m_bSetReceiver = true;
		}
	}

	/**
	 * 時刻変更受信
	 */
	private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
		
		/**
		 * 受信ブロードキャスト
		 * @param context 
		 * @param intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// ウィジェットの動的更新
			if(widgetTimeClock2x2 != null){
				// A time or time-zone change redraws the clock at once; if no clock exists, one is
				// created with an interval.
				widgetTimeClock2x2.updateClock(context);
			}else{
				createClock(context, true);
				setBroadcastReceiver(context);
			}
		}
	};
}
