/*
 * Runs one queued job that synthesizes speech to a file on its own worker thread. If the job gets
 * the service's synthesizerLock without waiting, it reads the item's flat key/value parameter list
 * and pushes library info, voice, user dictionary, language, prosody and reading modes into the
 * service. It then has the native synthesizer write the text to the item's file, or restarts a
 * previous run when the item is marked as a restart. The shared CountDownLatch is counted down
 * once the parameters are in place, and again in finally if it is still above zero and this thread
 * still owns the item. If the lock is held elsewhere, the job is retried on a fresh thread after
 * 100 ms with the same latch and item. After an owned run the lock is released and the service's
 * queue is processed again, unless the result is 1001 or the service is pausing.
 */
package jp.co.selletor.tospeakg2v3.jp.exts;

import java.util.concurrent.CountDownLatch;

import android.speech.tts.TextToSpeech;

// Applies the parameters of one speech item to the engine and synthesizes it to a file.
class SynthThread implements Runnable {
	/**
	 * The service whose lock, kill list, parameter setters, callbacks and queue this job uses.
	 */
	final ToSpeakTtsService		ttsService;
	final ToSpeakTtsService.SpeechItem	speechItem;
	/**
	 * Shared with any retry thread this job starts; counted down when parameters are applied or a
	 * restart begins, and in finally only if its count is still above zero and the item was not
	 * handed off.
	 */
	private CountDownLatch		mCountDownLatch;

	/**
	 * Only stores references; all work happens in run, and the busy path builds a fresh instance
	 * with the same latch and item.
	 */
	public SynthThread(ToSpeakTtsService ttsService, CountDownLatch latch, ToSpeakTtsService.SpeechItem speechItem) {
		this.ttsService = ttsService;
		this.speechItem = speechItem;
		this.mCountDownLatch = latch;
	}

	/**
	 * Every parameter starts at a default, "" meaning not given except inputtype "text",
	 * runningkey "0", altinfo "00" and all six user dictionary flags true, so later steps can test
	 * length() > 0 to choose between the passed value and a service default.
	 */
	@Override
	public void run() {
		boolean lock = false;

		String sendUtterenceId = "";
		int synthResult = 0;
		// Cleared once the item has been handed over to another thread, so the latch is left to it.
		boolean mLockDepature = true;
		String language = "";
		String country = "";
		String variant = "";
		String rate = "";
		String pitch = "";
		String volume = "";
		String depth = "";
		String InputType = "text";
		String voiceId = "";
		String preference = "";
		String readingmode_num = "";
		String readingmode_alpha = "";
		String readingmode_symbol = "";	//:記号読み
		String readingmode = "";
		String inputtagtype = "";		//:入力タグ種別
		boolean userlexflag[] = {true,true,true,true,true,true};
		String userlexpreference = ""; // ユーザ辞書付加情報
		String tofilename = ""; // ファイル出力時のファイル名

		String pros_keyApp = null;
		String pros_keyDateBegin = null;
		String pros_keyDateEnd = null;
		String pros_keyDate = null;
		String pros_keyUser = null;
		String pros_keyDevice = null;
		String pros_keyModel = null;
		String pros_keyManufacturer = null;

		String voice_keyApp = null;
		String voice_keyDateBegin = null;
		String voice_keyDateEnd = null;
		String voice_keyDate = null;
		String voice_keyUser = null;
		String voice_keyDevice = null;
		String voice_keyModel = null;
		String voice_keyManufacturer = null;

		String runningkey = "0";
		String altinfo = "00";
		String lib_keyApp = null;
		String lib_keyDateBegin = null;
		String lib_keyDateEnd = null;
		String lib_keyDate = null;
		String lib_keyUser = null;
		String lib_keyDevice = null;
		String lib_keyModel = null;
		String lib_keyManufacturer = null;

		try {
			// tryLock returns at once; lock records whether this thread owns the synthesizer, and
			// finally only unlocks, releases the latch and resumes the queue when it does.
			lock = ttsService.synthesizerLock.tryLock();
			if (lock == true) {
				// Parameters are stored as key/value pairs.
				if (speechItem.mParams != null) {
					// Even indexes are keys and the next index is the value; with an odd list size
					// the last key has no value and is skipped, e.g. size 5 visits i = 0 and 2
					// only. Null or unknown keys are ignored, and a repeated key keeps its last
					// value.
					for (int i = 0; i < speechItem.mParams.size() - 1; i+=2) {
						final String key = speechItem.mParams.get(i);
						if (key != null) {
							if (key.equals("rate")) {
								rate = speechItem.mParams.get(i + 1);
							} else if (key.equals("language")) {
								language = speechItem.mParams.get(i + 1);
							} else if (key.equals("country")) {
								country = speechItem.mParams.get(i + 1);
							} else if (key.equals("variant")) {
								variant = speechItem.mParams.get(i + 1);
							} else if (key.equals("utteranceId")) {
								sendUtterenceId = speechItem.mParams.get(i + 1);
							} else if (key.equals("pitch")) {
								pitch = speechItem.mParams.get(i + 1);
							} else if (key.equals("volume")) {
								volume = speechItem.mParams.get(i + 1);
							} else if (key.equals("depth")) {
								depth = speechItem.mParams.get(i + 1);
							} else if (key.equals("inputtype")) {
								InputType = speechItem.mParams.get(i + 1);
							} else if (key.equals("voiceid")) {
								voiceId = speechItem.mParams.get(i + 1);
							} else if (key.equals("preference")) {
								preference = speechItem.mParams.get(i + 1);
							} else if (key.equals("readingmode_num")) {
								readingmode_num = speechItem.mParams.get(i + 1);
							} else if (key.equals("readingmode_alpha")) {
								readingmode_alpha = speechItem.mParams.get(i + 1);
							} else if (key.equals("readingmode_symbol")) {
								readingmode_symbol = speechItem.mParams.get(i + 1);
							} else if (key.equals("readingmode")) {
								readingmode = speechItem.mParams.get(i + 1);
							} else if (key.equals("inputtagtype")) {
								inputtagtype = speechItem.mParams.get(i + 1);
							} else if (key.equals("userlexflag1")) {
								// A flag stays true only for the exact value "1"; "0", "true" or
								// "" all turn it off.
								userlexflag[0] = speechItem.mParams.get(i + 1).equals("1");
							} else if (key.equals("userlexflag2")) {
								userlexflag[1] = speechItem.mParams.get(i + 1).equals("1");
							} else if (key.equals("userlexflag3")) {
								userlexflag[2] = speechItem.mParams.get(i + 1).equals("1");
							} else if (key.equals("userlexflag4")) {
								userlexflag[3] = speechItem.mParams.get(i + 1).equals("1");
							} else if (key.equals("userlexflag5")) {
								userlexflag[4] = speechItem.mParams.get(i + 1).equals("1");
							} else if (key.equals("userlexflag6")) {
								userlexflag[5] = speechItem.mParams.get(i + 1).equals("1");
							} else if (key.equals("userlexpreference")) {
								userlexpreference = speechItem.mParams.get(i + 1);
							} else if (key.equals("tofilename")) {
								tofilename = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyApp")) {
								voice_keyApp = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyDateBegin")) {
								voice_keyDateBegin = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyDateEnd")) {
								voice_keyDateEnd = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyDate")) {
								voice_keyDate = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyUser")) {
								voice_keyUser = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyDevice")) {
								voice_keyDevice = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyModel")) {
								voice_keyModel = speechItem.mParams.get(i + 1);
							} else if (key.equals("voice_keyManufacturer")) {
								voice_keyManufacturer = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyApp")) {
								pros_keyApp = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyDateBegin")) {
								pros_keyDateBegin = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyDateEnd")) {
								pros_keyDateEnd = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyDate")) {
								pros_keyDate = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyUser")) {
								pros_keyUser = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyDevice")) {
								pros_keyDevice = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyModel")) {
								pros_keyModel = speechItem.mParams.get(i + 1);
							} else if (key.equals("pros_keyManufacturer")) {
								pros_keyManufacturer = speechItem.mParams.get(i + 1);
							} else if (key.equals("runningkey")) {
								runningkey = speechItem.mParams.get(i + 1);
							} else if (key.equals("altinfo")) {
								altinfo = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyApp")) {
								lib_keyApp = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyDateBegin")) {
								lib_keyDateBegin = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyDateEnd")) {
								lib_keyDateEnd = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyDate")) {
								lib_keyDate = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyUser")) {
								lib_keyUser = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyDevice")) {
								lib_keyDevice = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyModel")) {
								lib_keyModel = speechItem.mParams.get(i + 1);
							} else if (key.equals("lib_keyManufacturer")) {
								lib_keyManufacturer = speechItem.mParams.get(i + 1);
							}
						}
					}
				}

				// Items in the kill list skip all parameter setting and synthesis but still reach
				// finally, which unlocks, releases the latch and moves the queue on.
				if(ttsService.mKillList.get(speechItem)==null)
				{
					if(speechItem.mIsRestart==false)
					{
						int ret = 0;

						//合成開始前にパラメータ設定

						// altinfo is a hex string, two characters per byte
						byte[] macleh = new byte[256];
						// Each byte comes from two hex characters, so an odd trailing character is
						// dropped and at most 256 bytes are read; e.g. "0aff" gives langlen 2,
						// macleh[0] = 10 and macleh[1] = (byte)0xff = -1, with the other 254 bytes
						// left 0. A non-hex pair throws NumberFormatException, which leaves run
						// through finally.
						int langlen = altinfo.length();
						int loop;
						langlen = langlen / 2;
						for (loop = 0; loop < 256; loop++){
							if((loop < 256) && (loop < langlen)){
								String substr = altinfo.substring(loop*2, (loop*2)+2);
								macleh[loop] = (byte) Integer.parseInt(substr, 16);
							}
						}
						// The eight lib_ keys go in fixed order; any not supplied stay null.
						ttsService.setLibInfo(macleh, new String[]{lib_keyApp, lib_keyDateBegin, lib_keyDateEnd, lib_keyDate, lib_keyUser,
		                        lib_keyDevice, lib_keyModel, lib_keyManufacturer});

						// Without a voiceid the job falls back to voice "female01" with preference
						// "tospeak", so a voice is always set before synthesis; the voice_ and
						// pros_ arrays use the same app, date-begin, date-end, date, user, device,
						// model, manufacturer order.
						if (voiceId.length() > 0) {
							ttsService.setVoice("",voiceId,preference,
									new String[]{voice_keyApp, voice_keyDateBegin, voice_keyDateEnd, voice_keyDate,
											voice_keyUser, voice_keyDevice, voice_keyModel, voice_keyManufacturer},
									new String[]{pros_keyApp, pros_keyDateBegin, pros_keyDateEnd, pros_keyDate,
											pros_keyUser, pros_keyDevice, pros_keyModel, pros_keyManufacturer});
						} else {
							// error??
							ttsService.setVoice("","female01","tospeak",
									new String[]{voice_keyApp, voice_keyDateBegin, voice_keyDateEnd, voice_keyDate,
											voice_keyUser, voice_keyDevice, voice_keyModel, voice_keyManufacturer},
									new String[]{pros_keyApp, pros_keyDateBegin, pros_keyDateEnd, pros_keyDate,
											pros_keyUser, pros_keyDevice, pros_keyModel, pros_keyManufacturer});
						}

						// The user dictionary is only changed when extra info is supplied;
						// otherwise the parsed flags go unused.
						if(userlexpreference.length()>0)
						{
							ttsService.setUserLex("",userlexflag,userlexpreference,false);
						}

						// ret stays 0 when no language is given; otherwise it holds setLanguage's
						// result, and since TextToSpeech.LANG_AVAILABLE is 0, this same value
						// later decides whether synthesis runs. An unavailable language is only
						// logged and prosody is still set.
						if (language.length() > 0) {
							ret = ttsService.setLanguage("",language,country,variant);
							if (ret != TextToSpeech.LANG_AVAILABLE) {
								ttsService.Log.e("TVS", "setLanguage() error");
							}
						}

						// Each prosody value is parsed as an int when present or replaced by the
						// service default, so no value from a previous item carries over; a
						// non-numeric string throws NumberFormatException.
						if (rate.length() > 0) {
							ttsService.setSpeechRate("",Integer.parseInt(rate));
						} else {
							// error??
							ttsService.setSpeechRate("",ttsService.getDefaultRate());
						}
						if (pitch.length() > 0) {
							ttsService.setPitch("",Integer.parseInt(pitch));
						} else {
							// error??
							ttsService.setPitch("",ttsService.getDefaultPitch());
						}
						if (volume.length() > 0) {
							ttsService.setVolume("",Integer.parseInt(volume));
						} else {
							// error??
							ttsService.setVolume("",ttsService.getDefaultVolume());
						}
						if (depth.length() > 0) {
							ttsService.setDepth("",Integer.parseInt(depth));
						} else {
							// error??
							ttsService.setDepth("",ttsService.getDefaultDepth());
						}

						// All five reading-mode slots, 0 to 4, are written for every item, each
						// with 0 when its parameter is absent.
						if (readingmode_num.length() > 0) {
							ttsService.setReadingMode("",0,Integer.parseInt(readingmode_num));
						} else {
							// error??
							ttsService.setReadingMode("",0,0);
						}
						if (readingmode_alpha.length() > 0) {
							ttsService.setReadingMode("",1,Integer.parseInt(readingmode_alpha));
						} else {
							// error??
							ttsService.setReadingMode("",1,0);
						}

						ttsService.setReadingMode("",2,readingmode_symbol.length() > 0 ? Integer.parseInt(readingmode_symbol) : 0);
						ttsService.setReadingMode("",3,readingmode.length() > 0 ? Integer.parseInt(readingmode) : 0);
						ttsService.setReadingMode("",4,inputtagtype.length() > 0 ? Integer.parseInt(inputtagtype) : 0);

						try {
							ToSpeakTtsService.sNativeSynth.resetAbortFlag();
							//パラメータセット後にスレッドカウントダウン.
							mCountDownLatch.countDown();
							// When setLanguage returned anything but 0, synthesis is skipped and
							// synthResult stays 0, so finally still counts the item as done.
							if(ret==0)
							{
								//パラメータセット成功ならば合成開始
								synthResult = ToSpeakTtsService.sNativeSynth.synthesizeToFile(speechItem.mText,speechItem.mFilename, runningkey, InputType);
							}
							Thread.sleep(10);
						} catch (NullPointerException npe) {
							// Synthesis is skipped; the result stays as it is.
						}
					}
					else
					{
						try {
							mCountDownLatch.countDown();
							// No parameters are applied on restart, so the latch is released
							// straight away; the restart's result feeds the same checks in
							// finally.
							synthResult = ToSpeakTtsService.sNativeSynth.restart(3, tofilename);
							Thread.sleep(10);
						} catch (NullPointerException npe) {
							// Restart is skipped; the result stays as it is.
						}
					}
				}//Stop時は工程を飛ばす.
			} else {
				// Engine busy: hand the item over to a new thread and retry there.
				synchronized (this) {
					// mSynthBusy stays set on the service while this thread waits 100 ms and
					// starts the retry, then is cleared.
					ttsService.mSynthBusy = true;
				}
				Thread.sleep(100);
				// The retry gets the same latch and item. Because parameters were never parsed on
				// this path, sendUtterenceId stays empty and this thread sends no completion
				// callback.
				new Thread(new SynthThread(ttsService,mCountDownLatch,speechItem)).start();
				// Clearing this leaves the latch to the retry thread; lock is false here anyway,
				// so finally neither unlocks nor resumes the queue.
				mLockDepature = false;
				synchronized (this) {
					ttsService.mSynthBusy = false;
				}
			}
		} catch (InterruptedException e) {
			// An interrupt during the 100 ms wait means no retry thread is started and the item is
			// not resubmitted from here.
			e.printStackTrace();
		} finally {
			// 0: done, 1002: aborted
			if ((sendUtterenceId.length() > 0) &&
					((synthResult == 0) || (synthResult == 1002))) {
				// Sent to the item's calling app; killed items also get it when an utteranceId was
				// given, because their synthResult remains 0.
				ttsService.dispatchUtteranceCompletedCallback(sendUtterenceId, speechItem.mCallingApp);
			}
			if (lock == true) {
				ttsService.synthesizerLock.unlock();
				// With a latch count of 1, the earlier countdown leaves 0 and this is skipped;
				// killed items arrive with the count still 1 and release it here.
				if ((mCountDownLatch.getCount() > 0) && (mLockDepature == true)) {
					mCountDownLatch.countDown();
				}
				// 1001: stopped by the user
				if ((synthResult != 1001) && (ttsService.mIsPausing == false)) {
					// Only the thread that held the lock resumes the queue, so a handed-off
					// attempt does not start a second queue run.
					ttsService.processSpeechQueue("synthToFileInternalOnly()", false);
				} else {
					// Reached when the result is 1001 or the service is pausing; the queue is left
					// as it is until something else processes it.
					ttsService.Log.e("TVS2","Queue stop!!");
				}
			}
		}
	}
}
