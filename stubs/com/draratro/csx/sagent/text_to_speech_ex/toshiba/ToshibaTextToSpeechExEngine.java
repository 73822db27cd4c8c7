/*
 * Stand-in for the Japanese TTS engine (a device engine that can't be had here). It gives the plain
 * reading of a name written in kana, and checks that the reading can be turned into phonetic text.
 * Names in kanji or Latin letters have no reading without the engine's dictionary: they throw.
 */
package com.draratro.csx.sagent.text_to_speech_ex.toshiba;

import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExException;

public final class ToshibaTextToSpeechExEngine {
    private ToshibaTextToSpeechExEngine() {
    }

    /** The katakana reading of text written in hiragana or katakana. */
    public static String createYomi(String text, int option) throws TextToSpeechExException {
        if (text == null || text.isEmpty()) {
            throw new TextToSpeechExException("no text");
        }
        StringBuilder yomi = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 'ぁ' && c <= 'ゖ') {
                yomi.append((char) (c + ('ァ' - 'ぁ')));
            } else if ((c >= 'ァ' && c <= 'ヺ') || c == 'ー') {
                yomi.append(c);
            } else {
                throw new TextToSpeechExException("no reading for " + c);
            }
        }
        return yomi.toString();
    }

    /** Phonetic text of a katakana reading: its morae separated by spaces. */
    public static String createPhonetic(String yomi) throws TextToSpeechExException {
        StringBuilder phonetic = new StringBuilder();
        for (char c : yomi.toCharArray()) {
            if (!((c >= 'ァ' && c <= 'ヺ') || c == 'ー')) {
                throw new TextToSpeechExException("not a reading: " + c);
            }
            boolean small = "ァィゥェォャュョヮッ".indexOf(c) >= 0 && c != 'ッ';
            if (phonetic.length() > 0 && !small && c != 'ー') {
                phonetic.append(' ');
            }
            phonetic.append(c);
        }
        return phonetic.toString();
    }
}
