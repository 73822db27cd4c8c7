/*
 * Carries a Locale through a Parcel as three strings (language, country and variant) and rebuilds
 * an equal Locale on the other side through getLocale. The Parcel constructor reads the strings in
 * the same order that writeToParcel writes them. If one order changed without the other, the parts
 * would be swapped on arrival.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A bridge between C/S devices for {@link Locale}: language, country and variant.
 */
public final class LocaleParcelable implements Parcelable {

    private String language;

    private String country;

    private String variant;

    /**
     * Instantiates a new LocaleParcelable with the locale.
     *
     * @param locale the locale
     */
    public LocaleParcelable(Locale locale) {
        language = locale.getLanguage();
        country = locale.getCountry();
        variant = locale.getVariant();
    }

    /**
     * Used only by CREATOR. This constructor assumes the next three strings in the Parcel were
     * written by writeToParcel.
     */
    private LocaleParcelable(Parcel in) {
        language = in.readString();
        country = in.readString();
        variant = in.readString();
    }

    /**
     * The Parcel framework uses this to rebuild instances; createFromParcel goes through the
     * private reading constructor.
     */
    public static final Parcelable.Creator<LocaleParcelable> CREATOR = new Parcelable.Creator<LocaleParcelable>() {
        @Override
        public LocaleParcelable[] newArray(int size) {
            return new LocaleParcelable[size];
        }

        @Override
        public LocaleParcelable createFromParcel(Parcel in) {
            return new LocaleParcelable(in);
        }
    };

    /**
     * Gets the locale.
     *
     * @return the locale
     */
    public Locale getLocale() {
        // A fresh Locale is made from the three stored strings on each call, so two calls return
        // equal but distinct objects.
        return new Locale(language, country, variant);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(country);
        dest.writeString(variant);
    }
}
