package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.util.common.DialogType;

/**
 * A bridge between C/S devices for {@link DialogType}. The type crosses as its name;
 * a null type as a null string.
 */
public final class DialogTypeParcelable implements Parcelable {

    private DialogType dialogType;

    /**
     * Instantiates a new DialogTypeParcelable without a type.
     */
    public DialogTypeParcelable() {}

    /**
     * Instantiates a new DialogTypeParcelable.
     *
     * @param dialogType the dialog type
     */
    public DialogTypeParcelable(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    private DialogTypeParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        String name = in.readString();
        dialogType = (name == null) ? null : DialogType.valueOf(name);
    }

    public static final Parcelable.Creator<DialogTypeParcelable> CREATOR = new Parcelable.Creator<DialogTypeParcelable>() {
        @Override
        public DialogTypeParcelable[] newArray(int size) {
            return new DialogTypeParcelable[size];
        }

        @Override
        public DialogTypeParcelable createFromParcel(Parcel in) {
            return new DialogTypeParcelable(in);
        }
    };

    public DialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dialogType == null ? null : dialogType.name());
    }
}
