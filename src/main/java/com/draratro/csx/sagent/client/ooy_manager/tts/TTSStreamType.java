package com.draratro.csx.sagent.client.ooy_manager.tts;

import android.media.AudioManager;

/**
 * The audio stream used for voice files and TTS.
 */
public enum TTSStreamType {
    MEDIA(AudioManager.STREAM_MUSIC),
    ALARM(AudioManager.STREAM_ALARM);

    private final int streamType;

    TTSStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** The AudioManager stream constant. */
    public int getStreamType() {
        return streamType;
    }
}
