/*
 * Rebuilds AlarmDto objects from a Parcel through AlarmDto's Parcel constructor, and makes typed
 * arrays for the Parcelable framework.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlarmDtoCreator implements Parcelable.Creator<AlarmDto> {
    @Override
    public AlarmDto createFromParcel(Parcel source) {
        return new AlarmDto(source);
    }

    @Override
    public AlarmDto[] newArray(int size) {
        return new AlarmDto[size];
    }
}
