package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;

/**
 * A bridge between C/S devices for {@link SAgentClientState}. The state crosses as its name;
 * a null state as a null string.
 */
public final class SAgentClientStateParcelable implements Parcelable {

    /**
     * The state.
     */
    private SAgentClientState clientState;

    /**
     * Instantiates a new SAgentClientStateParcelable without a state.
     */
    public SAgentClientStateParcelable() {}

    /**
     * Instantiates a new SAgentClientStateParcelable with the state.
     *
     * @param clientState the state
     */
    public SAgentClientStateParcelable(SAgentClientState clientState) {
        this.clientState = clientState;
    }

    /**
     * Instantiates a new SAgentClientStateParcelable with the Parcelable object.
     *
     * @param in the Parcelable in
     */
    private SAgentClientStateParcelable(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    protected void readFromParcel(Parcel in) {
        String name = in.readString();
        clientState = (name == null) ? null : SAgentClientState.valueOf(name);
    }

    /**
     * The Constant CREATOR.
     */
    public static final Parcelable.Creator<SAgentClientStateParcelable> CREATOR = new Parcelable.Creator<SAgentClientStateParcelable>() {
        @Override
        public SAgentClientStateParcelable[] newArray(int size) {
            return new SAgentClientStateParcelable[size];
        }

        @Override
        public SAgentClientStateParcelable createFromParcel(Parcel in) {
            return new SAgentClientStateParcelable(in);
        }
    };

    /**
     * Gets the state.
     *
     * @return the state
     */
    public SAgentClientState getClientState() {
        return clientState;
    }

    /**
     * Sets the state.
     *
     * @param clientState the new state
     */
    public void setClientState(SAgentClientState clientState) {
        this.clientState = clientState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientState == null ? null : clientState.name());
    }
}
