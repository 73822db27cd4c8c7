package com.velnotra.asuna.app.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * サウンド再生. Plays one sound file from the assets at a time with a MediaPlayer (voices and
 * BGM each have their own player in Common). A file that is missing or cannot be played is no
 * error: nothing plays, isSoundPlay() stays false and isSoundPlayEnableAsync() reports false, so a
 * scenario waiting on the voice moves on.
 */
public class SoundPlayer {
    private MediaPlayer mPlayer = null;
    // True from a successful soundPlay until the sound ends, fails or is stopped.
    private boolean mbPlayRequest = false;
    private MediaPlayer.OnCompletionListener mListener = null;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    // Only recorded: there is no expansion file, sounds always come from the assets.
    private boolean mbObbUse = true;

    public SoundPlayer() {
    }

    /** Plays an asset file (e.g. "sounds/voice.ogg") at the given volume (0.0 - 1.0). */
    public void soundPlay(Context context, String assetPath, float volume) {
        soundPlay(context, assetPath, volume, null);
    }

    /**
     * Plays an asset file; listener (may be null) is called when it ends. Any sound still playing
     * on this player is stopped first.
     */
    public void soundPlay(Context context, String assetPath, float volume, MediaPlayer.OnCompletionListener listener) {
        soundRelease();
        mListener = listener;

        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.setAudioStreamType(mStreamType);
            player.setVolume(volume, volume);
            player.setOnPreparedListener(mPreparedListener);
            player.setOnCompletionListener(mCompletionListener);
            player.setOnErrorListener(mErrorListener);
            player.prepareAsync();
        } catch (Exception e) {
            // Missing or unplayable file: nothing plays.
            player.release();
            mListener = null;
            return;
        }
        mPlayer = player;
        mbPlayRequest = true;
    }

    /**
     * Stops the sound. With release the player is also released; without, it is kept (stopped)
     * until the next soundPlay or soundRelease. The end listener is not called.
     */
    public void soundStop(boolean release) {
        mbPlayRequest = false;
        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // still preparing: nothing to stop
            }
        }
        if (release) {
            soundRelease();
        }
    }

    /** Stops and releases the player. */
    public void soundRelease() {
        mbPlayRequest = false;
        mListener = null;
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            mPlayer = null;
            player.release();
        }
    }

    /** True while a sound is actually playing. */
    public boolean isSoundPlay() {
        if (mPlayer == null || !mbPlayRequest) {
            return false;
        }
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * True while a requested sound is being prepared or played; false when nothing could be
     * played (or it has ended).
     */
    public boolean isSoundPlayEnableAsync() {
        return mPlayer != null && mbPlayRequest;
    }

    /** Audio session of the current player (for lip sync), or -1 without one. */
    public int getSessionID() {
        if (mPlayer == null) {
            return -1;
        }
        return mPlayer.getAudioSessionId();
    }

    /** Records whether voices should come from the expansion file; assets are used either way. */
    public void setObbUse(boolean obbUse) {
        mbObbUse = obbUse;
    }

    /** Audio stream (AudioManager.STREAM_*) for the sounds played from now on. */
    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A stop or a newer request while preparing wins.
            if (mp == mPlayer && mbPlayRequest) {
                mp.start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mPlayer) {
                return;
            }
            mbPlayRequest = false;
            MediaPlayer.OnCompletionListener listener = mListener;
            if (listener != null) {
                listener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp == mPlayer) {
                mbPlayRequest = false;
            }
            // Handled: no completion call follows.
            return true;
        }
    };
}
