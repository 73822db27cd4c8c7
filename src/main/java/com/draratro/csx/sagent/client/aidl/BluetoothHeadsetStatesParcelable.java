package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The states of the Bluetooth headset: its connection state and its audio state, with the values
 * of {@code android.bluetooth.BluetoothHeadset} ({@code STATE_CONNECTED}, {@code STATE_AUDIO_CONNECTED} ...).
 */
public final class BluetoothHeadsetStatesParcelable implements Parcelable {

    private int connectionState;

    private int audioState;

    /**
     * Instantiates a new BluetoothHeadsetStatesParcelable, both states 0 (disconnected).
     */
    public BluetoothHeadsetStatesParcelable() {}

    /**
     * Instantiates a new BluetoothHeadsetStatesParcelable.
     *
     * @param connectionState the connection state
     * @param audioState the audio state
     */
    public BluetoothHeadsetStatesParcelable(int connectionState, int audioState) {
        this.connectionState = connectionState;
        this.audioState = audioState;
    }

    private BluetoothHeadsetStatesParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        connectionState = in.readInt();
        audioState = in.readInt();
    }

    public static final Parcelable.Creator<BluetoothHeadsetStatesParcelable> CREATOR = new Parcelable.Creator<BluetoothHeadsetStatesParcelable>() {
        @Override
        public BluetoothHeadsetStatesParcelable[] newArray(int size) {
            return new BluetoothHeadsetStatesParcelable[size];
        }

        @Override
        public BluetoothHeadsetStatesParcelable createFromParcel(Parcel in) {
            return new BluetoothHeadsetStatesParcelable(in);
        }
    };

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    public int getAudioState() {
        return audioState;
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectionState);
        dest.writeInt(audioState);
    }
}
