package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event the client puts into the dialog: its type (for example
 * {@code com.draratro.csx.sagent.recipe.ooyevent.api.a1.Events.REMINDER_TYPE}) and optional data, carried as JSON.
 */
public final class EventParcelable implements Parcelable {

    private String type;

    private JsonParcelable data;

    /**
     * Instantiates a new EventParcelable.
     *
     * @param type the event type
     * @param data the event data, may be null
     */
    public EventParcelable(String type, Object data) {
        this.type = type;
        this.data = new JsonParcelable(data);
    }

    private EventParcelable(Parcel in) {
        type = in.readString();
        data = JsonParcelable.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<EventParcelable> CREATOR = new Parcelable.Creator<EventParcelable>() {
        @Override
        public EventParcelable[] newArray(int size) {
            return new EventParcelable[size];
        }

        @Override
        public EventParcelable createFromParcel(Parcel in) {
            return new EventParcelable(in);
        }
    };

    /**
     * @return the event type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the event data, or null if there is none
     */
    public <T> T getData() {
        return data.getObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        data.writeToParcel(dest, flags);
    }
}
