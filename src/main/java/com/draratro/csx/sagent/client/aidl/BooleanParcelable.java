package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bridge between C/S devices using primitive java's int.
 */
public final class BooleanParcelable implements Parcelable {

    /**
     * The value.
     */
    private int value;

    /**
     * Instantiates a new BooleanParcelable.
     */
    public BooleanParcelable() {}

    /**
     * Instantiates a new BooleanParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private BooleanParcelable(Parcel in) {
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
     * Instantiates a new BooleanParcelable with the boolean value.
     *
     * @param value the value
     */
    public BooleanParcelable(boolean value) {
        setValue(value);
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<BooleanParcelable> CREATOR = new Parcelable.Creator<BooleanParcelable>() {
        @Override
        public BooleanParcelable[] newArray(int size) {
            return new BooleanParcelable[size];
        }

        @Override
        public BooleanParcelable createFromParcel(Parcel in) {
            return new BooleanParcelable(in);
        }
    };

    /**
     * Gets the value in boolean.
     *
     * @return the value
     */
    public boolean isValue() {
        return value != 0;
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

    /**
     * Sets the value.
     *
     * @param value the new value in boolean
     */
    public void setValue(boolean value) {
        this.value = value ? 1 : 0;
    }
}
