package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bridge between C/S devices using java's String (may be null).
 */
public final class StringParcelable implements Parcelable {

    /**
     * The value.
     */
    private String value;

    /**
     * Instantiates a new StringParcelable.
     */
    public StringParcelable() {}

    /**
     * Instantiates a new StringParcelable with the String value.
     *
     * @param value the value
     */
    public StringParcelable(String value) {
        this.value = value;
    }

    /**
     * Instantiates a new StringParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private StringParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        value = in.readString();
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<StringParcelable> CREATOR = new Parcelable.Creator<StringParcelable>() {
        @Override
        public StringParcelable[] newArray(int size) {
            return new StringParcelable[size];
        }

        @Override
        public StringParcelable createFromParcel(Parcel in) {
            return new StringParcelable(in);
        }
    };

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(String value) {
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
        dest.writeString(value);
    }
}
