package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The display capability of the device: its screen density in dpi
 * ({@code android.util.DisplayMetrics.densityDpi}).
 */
public final class DeviceCapabilityParcelable implements Parcelable {

    private int densityDpi;

    /**
     * Instantiates a new DeviceCapabilityParcelable, density 0 (unknown).
     */
    public DeviceCapabilityParcelable() {}

    /**
     * Instantiates a new DeviceCapabilityParcelable.
     *
     * @param densityDpi the screen density in dpi
     */
    public DeviceCapabilityParcelable(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    private DeviceCapabilityParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        densityDpi = in.readInt();
    }

    public static final Parcelable.Creator<DeviceCapabilityParcelable> CREATOR = new Parcelable.Creator<DeviceCapabilityParcelable>() {
        @Override
        public DeviceCapabilityParcelable[] newArray(int size) {
            return new DeviceCapabilityParcelable[size];
        }

        @Override
        public DeviceCapabilityParcelable createFromParcel(Parcel in) {
            return new DeviceCapabilityParcelable(in);
        }
    };

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(densityDpi);
    }
}
