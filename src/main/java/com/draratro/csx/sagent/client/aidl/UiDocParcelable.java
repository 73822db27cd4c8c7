package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A UI document the client sends to the service (the content shown to the user).
 */
public final class UiDocParcelable implements Parcelable {

    private String uiDoc;

    /**
     * Instantiates a new UiDocParcelable.
     *
     * @param uiDoc the UI document
     */
    public UiDocParcelable(String uiDoc) {
        this.uiDoc = uiDoc;
    }

    private UiDocParcelable(Parcel in) {
        uiDoc = in.readString();
    }

    public static final Parcelable.Creator<UiDocParcelable> CREATOR = new Parcelable.Creator<UiDocParcelable>() {
        @Override
        public UiDocParcelable[] newArray(int size) {
            return new UiDocParcelable[size];
        }

        @Override
        public UiDocParcelable createFromParcel(Parcel in) {
            return new UiDocParcelable(in);
        }
    };

    /**
     * @return the UI document
     */
    public String getUiDoc() {
        return uiDoc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uiDoc);
    }
}
