package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An object carried between C/S devices as its class name and its JSON data.
 */
public final class JsonParcelable extends JsonParcelableBase {

    /**
     * Instantiates an empty (invalid) JsonParcelable.
     */
    public JsonParcelable() {
        super();
    }

    /**
     * Instantiates a new JsonParcelable from the object.
     *
     * @param object the object, may be null
     */
    public JsonParcelable(Object object) {
        super(object);
    }

    /**
     * Instantiates a new JsonParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private JsonParcelable(Parcel in) {
        super(in);
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<JsonParcelable> CREATOR = new Parcelable.Creator<JsonParcelable>() {
        @Override
        public JsonParcelable[] newArray(int size) {
            return new JsonParcelable[size];
        }

        @Override
        public JsonParcelable createFromParcel(Parcel in) {
            return new JsonParcelable(in);
        }
    };
}
