package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.client.api.dialog_param.DialogParam;

/**
 * replicated class in order to pass through AIDL interface.
 */
public final class DialogParamParcelable implements Parcelable {

    /** The text to speech enabled. */
    private int textToSpeechEnabled;

    /** The sound effect enabled. */
    private int soundEffectEnabled;

    /** The stop on wait for user. */
    private int stopOnWaitForUser;

    /**
     * Instantiates a new DialogParamParcelable.
     */
    public DialogParamParcelable() {}

    /**
     * Instantiates a new DialogParamParcelable with the DialogParam.
     *
     * @param dialogParam the dialog param
     */
    public DialogParamParcelable(DialogParam dialogParam) {
        setFromDialogParam(dialogParam);
    }

    /**
     * Instantiates a new DialogParamParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private DialogParamParcelable(Parcel in) {
        readFromParcel(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        textToSpeechEnabled = in.readInt();
        soundEffectEnabled = in.readInt();
        stopOnWaitForUser = in.readInt();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textToSpeechEnabled);
        dest.writeInt(soundEffectEnabled);
        dest.writeInt(stopOnWaitForUser);
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<DialogParamParcelable> CREATOR = new Parcelable.Creator<DialogParamParcelable>() {
        @Override
        public DialogParamParcelable[] newArray(int size) {
            return new DialogParamParcelable[size];
        }

        @Override
        public DialogParamParcelable createFromParcel(Parcel in) {
            return new DialogParamParcelable(in);
        }
    };

    /**
     * Returns the DialogParam.
     *
     * @return the DialogParam
     */
    public DialogParam toDialogParam() {
        DialogParam dto = new DialogParam();
        dto.setTextToSpeechEnabled(textToSpeechEnabled != 0);
        dto.setSoundEffectEnabled(soundEffectEnabled != 0);
        dto.setStopOnWaitForUser(stopOnWaitForUser != 0);
        return dto;
    }

    /**
     * Sets the from DialogParam.
     *
     * @param dto the new from DialogParam
     */
    public void setFromDialogParam(DialogParam dto) {
        this.textToSpeechEnabled = dto.isTextToSpeechEnabled() ? 1 : 0;
        this.soundEffectEnabled = dto.isSoundEffectEnabled() ? 1 : 0;
        this.stopOnWaitForUser = dto.isStopOnWaitForUser() ? 1 : 0;
    }
}
