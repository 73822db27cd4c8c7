/*
 * Carries one command string through a Parcel. writeToParcel writes the string, and the private
 * Parcel constructor, reached through CREATOR, reads it back. The read and the write must stay in
 * the same order. The class has no setter, so the command is fixed when the object is built.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A control command the client sends to the service.
 */
public final class ControlCommandParcelable implements Parcelable {

    private String command;

    /**
     * Instantiates a new ControlCommandParcelable.
     *
     * @param command the command
     */
    public ControlCommandParcelable(String command) {
        this.command = command;
    }

    private ControlCommandParcelable(Parcel in) {
        // A null command survives the trip, since writeString and readString both carry null.
        command = in.readString();
    }

    public static final Parcelable.Creator<ControlCommandParcelable> CREATOR = new Parcelable.Creator<ControlCommandParcelable>() {
        @Override
        public ControlCommandParcelable[] newArray(int size) {
            return new ControlCommandParcelable[size];
        }

        @Override
        public ControlCommandParcelable createFromParcel(Parcel in) {
            return new ControlCommandParcelable(in);
        }
    };

    /**
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
    }
}
