/*
 * Configures the shared service's synthesizer for one queued speech item and asks the native
 * synthesizer to write phonetic text for that item's text to its filename. The item's parameters
 * arrive as a flat name/value list and become library info, voice, user lexicon, language and five
 * reading modes. The work runs only while this thread holds service.synthesizerLock; if the lock
 * is taken, the runnable hands itself to a fresh thread. Afterwards it reports completion when an
 * utterance id was given, releases the lock and resumes queue processing unless the service is
 * pausing.
 */
package jp.co.selletor.tospeakg2v3.jp.exts;

import android.speech.tts.TextToSpeech;

class SynthThread implements Runnable {

    /**
     * Shared service whose lock, kill list, setup methods and queue this runnable uses; the same
     * instance is passed on to any retry thread.
     */
    private final ToSpeakTtsService service;

    /**
     * The single item to process: its mParams, mText, mFilename and mCallingApp feed parsing,
     * synthesis and the completion callback.
     */
    private final ToSpeakTtsService.SpeechItem speechItem;


    /**
     * Only stores references; all work happens in run, which may sleep and start a successor
     * thread.
     */
    SynthThread(ToSpeakTtsService serviceIn, ToSpeakTtsService.SpeechItem speechItemIn) {

        this.service = serviceIn;
        this.speechItem = speechItemIn;

    }

    /**
     * Steps run in a fixed order: acquire the lock, parse parameters, skip killed items, apply
     * settings, synthesize, then in finally notify, unlock and resume the queue.
     */
    @Override
    public void run() {

        int ki;
        // Stays empty until parsing, so the finally block sends no completion callback on the
        // busy-retry path or when no utterance id was supplied.
        String utteranceId = "";

        boolean[] userLextId = new boolean[6];
        String userLexPreference = "";
        String[] voiceKeyLibName = new String[8];
        String country = "";
        String variant = "";
        String voiceName = "";
        String voicePreference = "";
        String prosodiKeyLibName[] = new String[8];
        String libSearchKeyName[] = new String[8];
        // Defaults used when the params omit runningkey or altinfo; runningKey is passed unchanged
        // to generatePhoneticText.
        String runningKey = "0";
        String altinfo = "00";
        String readingmode_num = "";
        String readingmode_alpha = "";
        String readingmode_symbol= "";
        String readingmode = "";
        String inputtagtype = "";

        String language = "";
        // Records whether this thread actually owns the lock, so finally unlocks and restarts the
        // queue only in that case.
        boolean lockedSynth = false;

        try {
            // tryLock does not wait; a false result means another synthesis currently holds the
            // lock.
            lockedSynth = service.synthesizerLock.tryLock();
            if (!lockedSynth) {
                // Synthesizer busy: retry on a new thread after a short delay
                Thread.sleep(100);
                // The new thread repeats the whole attempt from the start and this one returns. If
                // the sleep is interrupted, the InterruptedException handler runs instead and no
                // retry thread is started.
                Thread tread = new Thread(new SynthThread(service, speechItem));
                tread.start();
                return;
            }

            // Every user-lexicon flag starts true, so a flag not named in the params stays
            // enabled; slots of the three key arrays that are not supplied stay null.
            for (ki = 0; ki < userLextId.length; ki++) {
                userLextId[ki] = true;
            }
            for (ki = 0; ki < voiceKeyLibName.length; ki++) {
                voiceKeyLibName[ki] = null;
            }
            for (ki = 0; ki < prosodiKeyLibName.length; ki++) {
                prosodiKeyLibName[ki] = null;
            }
            for (ki = 0; ki < libSearchKeyName.length; ki++) {
                libSearchKeyName[ki] = null;
            }

            if (speechItem.mParams != null) {

                // mParams is read as alternating names and values: index ki is a name and ki+1 its
                // value. The size()-1 bound guarantees a value exists, so a trailing unpaired name
                // is skipped and an empty list runs no iterations. Unknown names are ignored, and
                // a repeated name keeps the later value.
                for (ki = 0; ki < speechItem.mParams.size() - 1; ki += 2) {
                    String paramName = speechItem.mParams.get(ki);
                    // A null name is skipped, but its value slot is still stepped over by the +=
                    // 2.
                    if (paramName != null) {

                        if (paramName.equals("language")) {
                            language = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals("country")) {
                            country = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("variant")) {
                            variant = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID)) {
                            utteranceId = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals("voiceid")) {
                            voiceName = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("preference")) {
                            voicePreference = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals("readingmode_num")) {
                            readingmode_num = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("readingmode_alpha")) {
                            readingmode_alpha = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("readingmode_symbol")) {
                            readingmode_symbol = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("readingmode")) {

                            readingmode = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("userlexflag1")) {
                            // Only the exact value "1" enables a lexicon flag; any other value,
                            // such as "0" or "true", disables it.
                            userLextId[0] = (speechItem.mParams.get(ki + 1)).equals("1");

                        } else if (paramName.equals("userlexflag2")) {
                            userLextId[1] = (speechItem.mParams.get(ki + 1)).equals("1");

                        } else if (paramName.equals("userlexflag3")) {
                            userLextId[2] = (speechItem.mParams.get(ki + 1)).equals("1");

                        } else if (paramName.equals("userlexflag4")) {
                            userLextId[3] = (speechItem.mParams.get(ki + 1)).equals("1");

                        } else if (paramName.equals("userlexflag5")) {
                            userLextId[4] = (speechItem.mParams.get(ki + 1)).equals("1");

                        } else if (paramName.equals("userlexflag6")) {
                            userLextId[5] = (speechItem.mParams.get(ki + 1)).equals("1");

                        } else if (paramName.equals("userlexpreference")) {
                            userLexPreference = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals("voice_keyApp")) {
                            // Slots 0 to 7 of the three key arrays line up as App, DateBegin,
                            // DateEnd, Date, User, Device, Model, Manufacturer, so voice_keyUser,
                            // pros_keyUser and lib_keyUser all land in index 4.
                            voiceKeyLibName[0] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyDateBegin")) {
                            voiceKeyLibName[1] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyDateEnd")) {
                            voiceKeyLibName[2] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyDate")) {
                            voiceKeyLibName[3] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyUser")) {
                            voiceKeyLibName[4] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyDevice")) {
                            voiceKeyLibName[5] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyModel")) {
                            voiceKeyLibName[6] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("voice_keyManufacturer")) {
                            voiceKeyLibName[7] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyApp")) {
                            prosodiKeyLibName[0] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyDateBegin")) {
                            prosodiKeyLibName[1] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyDateEnd")) {
                            prosodiKeyLibName[2] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyDate")) {
                            prosodiKeyLibName[3] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyUser")) {
                            prosodiKeyLibName[4] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyDevice")) {
                            prosodiKeyLibName[5] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyModel")) {
                            prosodiKeyLibName[6] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("pros_keyManufacturer")) {
                            prosodiKeyLibName[7] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("runningkey")) {
                            runningKey = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("altinfo")) {
                            altinfo = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals("lib_keyApp")) {
                            libSearchKeyName[0] = speechItem.mParams.get(ki + 1);

                        } else if (paramName.equals("lib_keyDateBegin")) {
                            libSearchKeyName[1] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("lib_keyDateEnd")) {
                            libSearchKeyName[2] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("lib_keyDate")) {
                            libSearchKeyName[3] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("lib_keyUser")) {
                            libSearchKeyName[4] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("lib_keyDevice")) {
                            libSearchKeyName[5] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("lib_keyModel")) {
                            libSearchKeyName[6] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("lib_keyManufacturer")) {
                            libSearchKeyName[7] = speechItem.mParams.get(ki + 1);
                        } else if (paramName.equals("inputtagtype")) {
                            inputtagtype = speechItem.mParams.get(ki + 1);
                        }
                    }
                }
            }
            // An item with an entry in mKillList is neither configured nor synthesized, but the
            // finally block still fires its completion callback and releases the lock.
            if (service.mKillList.get(speechItem) == null) {
                int setupsFlag;

                // Decode the hex string "altinfo" into bytes
                byte[] altArray = new byte[256];
                // Each pair of hex characters becomes one byte, and an odd trailing character is
                // ignored. At most 256 bytes are read and the rest stay zero. For example, "0aff"
                // gives {0x0A, 0xFF, 0, ...}. The default "00" gives a single zero byte. A non-hex
                // pair throws NumberFormatException, which is caught below, and finally still
                // runs.
                int altLen = altinfo.length() / 2;
                int j;
                for (j = 0; (j < 256) && (j < altLen); j++) {
                    String str2;
                    int keta2 = j * 2;
                    str2 = altinfo.substring(keta2, keta2 + 2);
                    altArray[j] = (byte) Integer.parseInt(str2, 16);
                }

                // Library info is applied before any voice, lexicon or language setup, using the
                // decoded bytes and the lib_key values.
                service.setLibInfo(altArray, libSearchKeyName);

                // Without a voiceid the voice falls back to "female01" with preference "tospeak";
                // with one, an omitted preference is passed as an empty string.
                if (voiceName.length() > 0) {
                    setupsFlag = service.setVoice("", voiceName, voicePreference, voiceKeyLibName, prosodiKeyLibName);
                } else {
                    setupsFlag = service.setVoice("", "female01", "tospeak", voiceKeyLibName, prosodiKeyLibName);
                }

                if (userLexPreference.length() > 0) {
                    // Called only when a lexicon preference is given; the six flags go along with
                    // it, each true unless its param said otherwise.
                    setupsFlag = service.setUserLex("", userLextId, userLexPreference, false);
                }

                // Among the setup results only setLanguage's is checked, and a non-zero value is
                // logged but does not stop synthesis. Country and variant default to empty
                // strings.
                if (language.length() > 0) {
                    setupsFlag = service.setLanguage("", language, country, variant);
                    if (setupsFlag != 0) {
                        service.Log.e("TVS", "setLanguage() error");
                    }
                }

                // The five setReadingMode calls use slots 0 to 4 for readingmode_num,
                // readingmode_alpha, readingmode_symbol, readingmode and inputtagtype, and each
                // slot is set to 0 when its param is absent. A non-numeric value throws
                // NumberFormatException; earlier slots stay applied and the remaining slots and
                // synthesis are skipped.
                if (readingmode_num.length() > 0) {

                    setupsFlag = service.setReadingMode("", 0, Integer.parseInt(readingmode_num));

                } else {
                    setupsFlag = service.setReadingMode("", 0, 0);
                }
                if (readingmode_alpha.length() > 0) {

                    setupsFlag = service.setReadingMode("", 1, Integer.parseInt(readingmode_alpha));

                } else {
                    setupsFlag = service.setReadingMode("", 1, 0);
                }
                if (readingmode_symbol.length() > 0) {

                    setupsFlag = service.setReadingMode("", 2, Integer.parseInt(readingmode_symbol));

                } else {
                    setupsFlag = service.setReadingMode("", 2, 0);
                }
                if (readingmode.length() > 0) {

                    setupsFlag = service.setReadingMode("", 3, Integer.parseInt(readingmode));

                } else {
                    setupsFlag = service.setReadingMode("", 3, 0);
                }

                if (inputtagtype.length() > 0) {
                    setupsFlag = service.setReadingMode("", 4, Integer.parseInt(inputtagtype));
                } else {
                    setupsFlag = service.setReadingMode("", 4, 0);
                }

                // A NullPointerException from the native call, for example when sNativeSynth is
                // null, is swallowed so run ends normally and the finally block still hands the
                // queue on.
                try {

                    // The 10 ms sleep after the call can be interrupted; that exception is not
                    // caught here and goes to the outer handler.
                    ToSpeakTtsService.sNativeSynth.generatePhoneticText(speechItem.mText, speechItem.mFilename, runningKey);
                    Thread.sleep((long) 10);

                } catch (NullPointerException ex) {
                }

            }

        } catch (InterruptedException ex) {

            // Reached from either the busy-retry sleep, in which case no retry thread starts, or
            // the post-synthesis sleep.
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            // Raised by a bad hex pair in altinfo or a non-numeric reading-mode value; the item is
            // dropped without synthesis, but finally still runs.
            ex.printStackTrace();
        } finally {

            // The callback goes to mCallingApp whenever an id was parsed, whether synthesis
            // finished, failed with a caught exception, or was skipped because of the kill list.
            if (utteranceId.length() > 0)
                service.dispatchUtteranceCompletedCallback(utteranceId, speechItem.mCallingApp);

            // Only the thread that acquired the lock releases it and restarts the queue; a
            // busy-retry exit leaves both to the thread holding it. Unlocking first lets the next
            // queued item take the lock.
            if (lockedSynth) {
                service.synthesizerLock.unlock();

                // While the service is pausing, the queue is left stopped and only an error is
                // logged; otherwise processing moves on to the next queued item.
                if (!service.mIsPausing)
                    service.processSpeechQueue("generatePhoneticTextInternalOnly()", false);
                else
                    service.Log.e("TVS2", "Queue stop!!");
            }
        }
    }
}
