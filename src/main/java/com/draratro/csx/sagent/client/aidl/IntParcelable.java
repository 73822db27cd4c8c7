package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bridge between C/S devices using java's int.
 */
public final class IntParcelable implements Parcelable {

    /**
     * The value.
     */
    private int value;

    /**
     * Instantiates a new IntParcelable.
     */
    public IntParcelable() {}

    /**
     * Instantiates a new IntParcelable with the int value.
     *
     * @param value the value
     */
    public IntParcelable(int value) {
        this.value = value;
    }

    /**
     * Instantiates a new IntParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private IntParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        value = in.readInt();
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<IntParcelable> CREATOR = new Parcelable.Creator<IntParcelable>() {
        @Override
        public IntParcelable[] newArray(int size) {
            return new IntParcelable[size];
        }

        @Override
        public IntParcelable createFromParcel(Parcel in) {
            return new IntParcelable(in);
        }
    };

    /**
     * Gets the value.
     *
     * @return the value
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(int value) {
        this.value = value;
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
        dest.writeInt(value);
    }
}
