package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.util.common.ClientAppInfo;

/**
 * The parameter of {@link IClientManagerService#initialize}: the {@link ClientAppInfo} of the client.
 */
public final class ServiceInitParmParcelable implements Parcelable {

    private ClientAppInfoParcelable clientAppInfo;

    /**
     * Instantiates a new ServiceInitParmParcelable with the client information.
     *
     * @param clientAppInfo the client information
     */
    public ServiceInitParmParcelable(ClientAppInfo clientAppInfo) {
        this.clientAppInfo = new ClientAppInfoParcelable(clientAppInfo);
    }

    private ServiceInitParmParcelable(Parcel in) {
        clientAppInfo = ClientAppInfoParcelable.CREATOR.createFromParcel(in);
    }

    public static final Parcelable.Creator<ServiceInitParmParcelable> CREATOR = new Parcelable.Creator<ServiceInitParmParcelable>() {
        @Override
        public ServiceInitParmParcelable[] newArray(int size) {
            return new ServiceInitParmParcelable[size];
        }

        @Override
        public ServiceInitParmParcelable createFromParcel(Parcel in) {
            return new ServiceInitParmParcelable(in);
        }
    };

    /**
     * Gets the client information.
     *
     * @return the client information
     */
    public ClientAppInfo getClientAppInfo() {
        return clientAppInfo.getClientAppInfo();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        clientAppInfo.writeToParcel(dest, flags);
    }
}
