/*
 * Runs one queued speech request on a worker thread against the service's shared native
 * synthesizer. It takes the synthesizer lock without waiting. If the lock is busy, it hands the
 * same item and latch to a fresh thread after 100 ms, unless the item has been killed. Holding the
 * lock, it reads the item's key/value parameters and pushes voice, library, language, rate, pitch,
 * volume, depth and reading-mode settings into the service, then calls restart or speak. The latch
 * is counted down just before that native call, or in the finally block if that point is never
 * reached; the finally block then reports completion, unlocks and asks the service to process its
 * queue.
 */
package jp.co.selletor.tospeakg2v3.jp.exts;

import java.util.concurrent.CountDownLatch;

/**
 * Handles one attempt at one speech item; a retry is a new instance that shares the same item and
 * latch.
 */
class SynthThread implements Runnable
{
	final ToSpeakTtsService.SpeechItem speechItem;
	final ToSpeakTtsService outer;
	/**
	 * Shared by every attempt at the same item; the attempt that gets the lock, or finds the item
	 * killed, counts it down.
	 */
	private CountDownLatch mCountDownLatch;
	
	public SynthThread(ToSpeakTtsService outer, CountDownLatch countDownLatch, ToSpeakTtsService.SpeechItem speechItem)
	{
		this.outer = outer;
		this.speechItem = speechItem;
		mCountDownLatch = countDownLatch;
	}
	
	public void run()
	{
		// Holds the result of the native call; it stays 0 on early exits, and 0 makes the finally
		// block report the utterance as completed.
		int status = 0;
		String utteranceId = "";
		// Only when this is true does the finally block unlock, count down and process the queue.
		boolean lockHeld = false;
		// cleared when the item has been handed over to a retry thread
		boolean needCountDown = true;
		
		try {
			outer.Log.d("TVS2", "lock 1");
			// tryLock does not wait, so a busy synthesizer leads to the retry path below instead
			// of blocking this thread.
			lockHeld = outer.synthesizerLock.tryLock();
			if(!lockHeld)
			{
				status = 0;
				outer.mSynthBusy = true;
				// Killed items are not retried, so the latch is released here because no other
				// attempt will release it.
				if(outer.mKillList.get(speechItem) == null)
				{
					Thread.sleep(100);
					// Retries with the same latch and item; this thread then returns without
					// touching the lock or the queue.
					new Thread(new SynthThread(outer,mCountDownLatch, speechItem)).start();
					needCountDown = false;
				}
				else {
					mCountDownLatch.countDown();
				}
				outer.mSynthBusy = false;
				return;
			}
			else
			{
				outer.Log.d("TVS2", "lock 2");
			}
			String language = "";
			String country = "";
			String variant = "";
			String speechRate = "";
			String pitch = "";
			String volume = "";
			String depth = "";
			String inputtype = "text";
			String voiceid = "";
			String preference = "";
			String readingmodenum = "";
			String readingmodealpha = "";
			String readingmodesymbol = "";
			String readingmode = "";
			String inputtagtype = "";
			boolean[] userlexflag = {true, true, true, true, true, true };
			// Default stream type 3, kept when the streamType value is missing or not a number.
			int streamType = 3;
			String userlexpreference = "";
			String tofilename = "";
			// Eight slots per tag array, filled by the keyApp, keyDateBegin, keyDateEnd, keyDate,
			// keyUser, keyDevice, keyModel and keyManufacturer suffixes in that order; unset slots
			// stay null.
			String[] voicetag  = { null, null, null, null, null, null, null, null };
			String[] prostag   = { null, null, null, null, null, null, null, null };
			String runningkey = "0";
			String altinfo = "00";
			String[] libinfo  = { null, null, null, null, null, null, null, null };
			
			// Get parameter (key/value pairs)
			outer.Log.d("TVS2", "loop start");
			// mParams is a flat list with keys at even indices and values at odd ones. A trailing
			// key without a value is dropped: for ["rate","120","pitch"] of size 3, only i=0 is
			// visited. Unknown keys are ignored, and a repeated key keeps its last value.
			for (int i = 0; speechItem.mParams != null && i < speechItem.mParams.size() - 1; i += 2) {
				String param = speechItem.mParams.get(i);
				if (param == null) {
					continue;
				}
				
				if (param.equals("rate")) {
					speechRate = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("language")) {
					language = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("country")) {
					country = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("variant")) {
					variant = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("utteranceId")) {
					utteranceId = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("streamType")) {
					streamType = 3;
					try {
						streamType = Integer.parseInt(speechItem.mParams.get(i + 1));
					}
					catch(NumberFormatException nfe) {
						// continue only moves to the next pair; streamType was already reset to 3
						// above.
						continue;
					}
				}
				else if (param.equals("pitch")) {
					pitch = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("volume")) {
					volume = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("depth")) {
					depth = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("inputtype")) {
					inputtype = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("voiceid")) {
					voiceid = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("preference")) {
					preference = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("readingmode_num")) {
					readingmodenum = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("readingmode_alpha")) {
					readingmodealpha = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("readingmode_symbol")) {
					readingmodesymbol = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("readingmode")) {
					readingmode = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("inputtagtype")) {
					inputtagtype = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("userlexflag1")) {
					// Only the exact value "1" enables a flag and any other string disables it;
					// all six flags start enabled.
					userlexflag[0] = speechItem.mParams.get(i + 1).equals("1");
				}
				else if (param.equals("userlexflag2")) {
					userlexflag[1] = speechItem.mParams.get(i + 1).equals("1");
				}
				else if (param.equals("userlexflag3")) {
					userlexflag[2] = speechItem.mParams.get(i + 1).equals("1");
				}
				else if (param.equals("userlexflag4")) {
					userlexflag[3] = speechItem.mParams.get(i + 1).equals("1");
				}
				else if (param.equals("userlexflag5")) {
					userlexflag[4] = speechItem.mParams.get(i + 1).equals("1");
				}
				else if (param.equals("userlexflag6")) {
					userlexflag[5] = speechItem.mParams.get(i + 1).equals("1");
				}
				
				else if (param.equals("userlexpreference")) {
					userlexpreference = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("tofilename")) {
					tofilename = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("voice_keyApp")) {
					voicetag[0] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyDateBegin")) {
					voicetag[1] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyDateEnd")) {
					voicetag[2] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyDate")) {
					voicetag[3] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyUser")) {
					voicetag[4] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyDevice")) {
					voicetag[5] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyModel")) {
					voicetag[6] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("voice_keyManufacturer")) {
					voicetag[7] = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("pros_keyApp")) {
					prostag[0] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyDateBegin")) {
					prostag[1] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyDateEnd")) {
					prostag[2] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyDate")) {
					prostag[3] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyUser")) {
					prostag[4] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyDevice")) {
					prostag[5] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyModel")) {
					prostag[6] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("pros_keyManufacturer")) {
					prostag[7] = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("runningkey")) {
					runningkey = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("altinfo")) {
					altinfo = speechItem.mParams.get(i + 1);
				}
				else if (param.equals("lib_keyApp")) {
					libinfo[0] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyDateBegin")) {
					libinfo[1] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyDateEnd")) {
					libinfo[2] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyDate")) {
					libinfo[3] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyUser")) {
					libinfo[4] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyDevice")) {
					libinfo[5] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyModel")) {
					libinfo[6] = speechItem.mParams.get(i + 1);
				}
				
				else if (param.equals("lib_keyManufacturer")) {
					libinfo[7] = speechItem.mParams.get(i + 1);
				}
			}
			outer.Log.d("TVS2", "loop end");
			// Checked after parsing, so a kill that arrived meanwhile is honored. Status stays 0,
			// so the finally block still reports completion and releases the latch.
			if (outer.mKillList.get(speechItem) != null) {
				outer.Log.d("TVS2", "kill list in " + (speechItem.mText != null ? speechItem.mText:"aa"));
				status = 0;
				return;
			}
			
			if (speechItem.mIsRestart) {
				// Restart synthesizer.
				try {
					// Released before restart so a waiter does not wait on the native call.
					mCountDownLatch.countDown();
					status = outer.sNativeSynth.restart(streamType, tofilename);
				}
				catch(NullPointerException npe) {
					// skip the output wait, status stays unchanged
					return;
				}
			}
			else {
				// altinfo is a hex string, two digits per byte
				byte[] lib = new byte[256];
				// For example, "0A1F" gives n = 2, lib[0] = 10 and lib[1] = 31. An odd trailing
				// digit is ignored and at most 256 bytes are filled. A non-hex pair throws
				// NumberFormatException, which is caught below and skips synthesis.
				int n = altinfo.length() / 2;
				for (int j = 0; j < lib.length && j < n; j++) {
					lib[j] = (byte)Integer.parseInt(altinfo.substring(j*2,(j+1)*2),16);
				}
				outer.setLibInfo(lib, libinfo);

				// Without a voiceid the voice falls back to female01 with preference tospeak, and
				// any given preference is not used.
				if(voiceid.length() > 0)
					outer.setVoice("",voiceid, preference,voicetag,prostag);
				else
					outer.setVoice("","female01","tospeak",voicetag,prostag);
				// The user lexicon is set only when a preference is given, so userlexflag values
				// alone have no effect.
				if(userlexpreference.length() > 0)
		        	outer.setUserLex("", userlexflag, userlexpreference,false);
				
				
				// Stays 0 when no language is given; a nonzero result from setLanguage suppresses
				// speak below.
				int langStatus = 0;
				if (language.length() > 0) {
					langStatus = outer.setLanguage("", language, country, variant);
					if(langStatus != 0) {
						outer.Log.e("TVS", "setLanguage() error");
					}
				}
		
				// Each setting is sent for every item, using the service default when the
				// parameter is absent, so values from a previous item do not carry over. A
				// non-numeric value throws NumberFormatException and skips synthesis.
				if (speechRate.length() > 0) {
					outer.setSpeechRate("", Integer.parseInt(speechRate));
				}
				else {
					outer.setSpeechRate("",outer.getDefaultRate());
				}
				if (pitch.length() > 0) {
					outer.setPitch("", Integer.parseInt(pitch));
				}
				else {
					outer.setPitch("",outer.getDefaultPitch());
				}
				if (volume.length() > 0) {
					outer.setVolume("", Integer.parseInt(volume));
				}
				else {
					outer.setVolume("",outer.getDefaultVolume());
				}
				if (depth.length() > 0) {
					outer.setDepth("", Integer.parseInt(depth));
				}
				else {
					outer.setDepth("",outer.getDefaultDepth());
				}
				// Reading-mode slots 0 to 4 take the num, alpha, symbol, readingmode and
				// inputtagtype values in turn, each falling back to 0.
				if (readingmodenum.length() > 0) {
					outer.setReadingMode("", 0, Integer.parseInt(readingmodenum));
				}
				else {
					outer.setReadingMode("", 0, 0);
				}
				if (readingmodealpha.length() > 0) {
					outer.setReadingMode("", 1, Integer.parseInt(readingmodealpha));
				}
				else {
					outer.setReadingMode("", 1, 0);
				}
				if (readingmodesymbol.length() > 0) {
					outer.setReadingMode("", 2, Integer.parseInt(readingmodesymbol));
				}
				else {
					outer.setReadingMode("", 2, 0);
				}
				if (readingmode.length() > 0) {
					outer.setReadingMode("", 3, Integer.parseInt(readingmode));
				}
				else {
					outer.setReadingMode("", 3, 0);
				}
				if (inputtagtype.length() > 0) {
					outer.setReadingMode("", 4, Integer.parseInt(inputtagtype));
				}
				else {
					outer.setReadingMode("", 4, 0);
				}
				try {
					// The abort flag is cleared and the latch released just before speak. If
					// setLanguage failed, speak is skipped and status stays 0.
					outer.sNativeSynth.resetAbortFlag();
					mCountDownLatch.countDown();
					status = (langStatus == 0) ? outer.sNativeSynth.speak(speechItem.mText, streamType, runningkey, inputtype) : status;
				}
				catch(NullPointerException npe) {
					// skip the output wait, status stays unchanged
					return;
				}
			}
			// Short pause after the native call before the finally block releases the lock.
			Thread.sleep(10);
		}
		catch(InterruptedException e) {
			// Interruptions and bad numbers are only logged; the finally block still runs with
			// whatever status was reached.
			e.printStackTrace();
		}
		catch(NumberFormatException e) {
			e.printStackTrace();
		}
		finally {
			// Completion is reported only for status 0 or 1002, and only when the caller supplied
			// an utteranceId.
			if((utteranceId.length() > 0) && ((status == 0) || (status == 1002))) {
				outer.dispatchUtteranceCompletedCallback(utteranceId, speechItem.mCallingApp);
			}
			// Only the attempt that owns the lock cleans up; a thread that handed off to a retry
			// skips all of this.
			if(lockHeld) { 
				outer.synthesizerLock.unlock();
				// Covers exits before the countdown next to restart or speak, such as the
				// kill-list return or a bad number during setup.
				if(mCountDownLatch.getCount() > 0 && needCountDown) {
					mCountDownLatch.countDown();
				}
				// Status 1001 keeps the queue from advancing, as does a pause in progress.
				if (status != 1001 && (!outer.mIsPausing)) {
					outer.processSpeechQueue("speakInternalOnly()", false);
				}
			}
		}
	}
	
}
