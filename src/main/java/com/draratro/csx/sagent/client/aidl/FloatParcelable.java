package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bridge between C/S devices using java's float.
 */
public final class FloatParcelable implements Parcelable {

    /**
     * The value.
     */
    private float value;

    /**
     * Instantiates a new FloatParcelable.
     */
    public FloatParcelable() {}

    /**
     * Instantiates a new FloatParcelable with the float value.
     *
     * @param value the value
     */
    public FloatParcelable(float value) {
        this.value = value;
    }

    /**
     * Instantiates a new FloatParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private FloatParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        value = in.readFloat();
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<FloatParcelable> CREATOR = new Parcelable.Creator<FloatParcelable>() {
        @Override
        public FloatParcelable[] newArray(int size) {
            return new FloatParcelable[size];
        }

        @Override
        public FloatParcelable createFromParcel(Parcel in) {
            return new FloatParcelable(in);
        }
    };

    /**
     * Gets the value.
     *
     * @return the value
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    public void setValue(float value) {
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
        dest.writeFloat(value);
    }
}
