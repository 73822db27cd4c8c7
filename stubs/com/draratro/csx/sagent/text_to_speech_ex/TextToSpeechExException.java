/*
 * Stand-in for the TTS engine library's exception (the engine can't be had here).
 */
package com.draratro.csx.sagent.text_to_speech_ex;

public class TextToSpeechExException extends Exception {
    private static final long serialVersionUID = 1L;

    public TextToSpeechExException(String message) {
        super(message);
    }
}
