package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.util.common.TemperatureUnit;

/**
 * A bridge between C/S devices for {@link TemperatureUnit}, carried as its int value.
 */
public final class TemperatureUnitParcelable implements Parcelable {

    private int temperatureUnit;

    /**
     * Instantiates a new TemperatureUnitParcelable.
     *
     * @param temperatureUnit the unit
     */
    public TemperatureUnitParcelable(TemperatureUnit temperatureUnit) {
        this.temperatureUnit = temperatureUnit.getValue();
    }

    private TemperatureUnitParcelable(Parcel in) {
        temperatureUnit = in.readInt();
    }

    public static final Parcelable.Creator<TemperatureUnitParcelable> CREATOR = new Parcelable.Creator<TemperatureUnitParcelable>() {
        @Override
        public TemperatureUnitParcelable[] newArray(int size) {
            return new TemperatureUnitParcelable[size];
        }

        @Override
        public TemperatureUnitParcelable createFromParcel(Parcel in) {
            return new TemperatureUnitParcelable(in);
        }
    };

    /**
     * @return the unit, or null if the value stands for none
     */
    public TemperatureUnit getTemperatureUnit() {
        return TemperatureUnit.fromInt(temperatureUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(temperatureUnit);
    }
}
