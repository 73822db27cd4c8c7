package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result code of a call to the SAgent service.
 */
public final class SAgentErrorCodeParcelable implements Parcelable {

    /** The call succeeded. */
    public static final int SUCCESS = 0;

    /** The call failed. */
    public static final int FAILURE = 1;

    /** The user's speech matched none of the sentences expected. */
    public static final int NOT_UNDERSTOOD = 2;

    /** The user's speech holds an NG word. */
    public static final int NG_WORD = 3;

    /**
     * The result code.
     */
    private int errorCode;

    /**
     * Instantiates a new SAgentErrorCodeParcelable with the result code.
     *
     * @param errorCode the result code, {@link #SUCCESS} or an error code
     */
    public SAgentErrorCodeParcelable(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Instantiates a new SAgentErrorCodeParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private SAgentErrorCodeParcelable(Parcel in) {
        errorCode = in.readInt();
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<SAgentErrorCodeParcelable> CREATOR = new Parcelable.Creator<SAgentErrorCodeParcelable>() {
        @Override
        public SAgentErrorCodeParcelable[] newArray(int size) {
            return new SAgentErrorCodeParcelable[size];
        }

        @Override
        public SAgentErrorCodeParcelable createFromParcel(Parcel in) {
            return new SAgentErrorCodeParcelable(in);
        }
    };

    /**
     * Gets the result code.
     *
     * @return the result code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Checks if the call succeeded.
     *
     * @return true, if the result code is {@link #SUCCESS}
     */
    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "SAgentErrorCode(" + errorCode + ")";
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
    }
}
