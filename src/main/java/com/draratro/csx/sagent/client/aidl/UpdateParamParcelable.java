/*
 * Carries optional update values, a dialog settings map and a temperature unit, through a parcel.
 * The setters encode the map as a Bundle and the unit as its int value, and the getters decode
 * them. readFromParcel and writeToParcel use the same order: the bundle, then the int.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.util.common.TemperatureUnit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UpdateParamParcelable implements Parcelable {

    /**
     * Null until setDialogSetting is called; Parcel.writeBundle accepts null and readBundle then
     * returns null, so that state survives the parcel.
     */
    private Bundle dialogSetting;

    private int temperatureUnit;

    public UpdateParamParcelable()
    {}

    UpdateParamParcelable(Parcel in)
    {
        readFromParcel(in);
    }

    private Bundle mapToBundle(Map<String, String> map)
    {
        Bundle bundle = new Bundle();

        // A null map becomes an empty Bundle, so after setDialogSetting(null), getDialogSetting
        // returns an empty map rather than null.
        if (map == null) {
            return bundle;
        }

        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            bundle.putString(key, map.get(key));
        }

        return bundle;
    }

    private Map<String, String> bundleToMap(Bundle bundle)
    {
        Map<String, String> map = new HashMap<String, String>();

        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }

        return map;
    }

    private void readFromParcel(Parcel in)
    {
        dialogSetting = in.readBundle();
        temperatureUnit = in.readInt();
    }

    public void setTemperatureUnit(TemperatureUnit unit) {
        // -1 marks no unit, and getTemperatureUnit turns any negative value back into null.
        temperatureUnit = unit == null ? -1 : unit.getValue();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<UpdateParamParcelable> CREATOR = new Parcelable.Creator<UpdateParamParcelable>() {
        @Override
        public UpdateParamParcelable createFromParcel(Parcel in)
        {
            return new UpdateParamParcelable(in);
        }

        @Override
        public UpdateParamParcelable[] newArray(int size)
        {
            return new UpdateParamParcelable[size];
        }
    };

    public Map<String, String> getDialogSetting() {
        // Null is returned only when no settings Bundle is present.
        if (dialogSetting == null) {
            return null;
        }
        return bundleToMap(dialogSetting);
    }

    public TemperatureUnit getTemperatureUnit() {
        return temperatureUnit < 0 ? null : TemperatureUnit.fromInt(temperatureUnit);
    }

    public void setDialogSetting(Map<String, String> settings)
    {
        dialogSetting = mapToBundle(settings);
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeBundle(dialogSetting);
        out.writeInt(temperatureUnit);
    }
}
