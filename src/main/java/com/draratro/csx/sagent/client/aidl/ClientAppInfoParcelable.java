/*
 * Carries a ClientAppInfo across process boundaries by flattening it into parcel-friendly fields
 * and rebuilding it in getClientAppInfo. The constructor taking a ClientAppInfo encodes booleans
 * as 1 or 0 and each Locale as a three-entry string list. It stores the dialog settings map as a
 * Bundle, the temperature unit as its int value and the component config id as its name.
 * writeToParcel and readFromParcel exchange these fields in the same fixed order, and the
 * receiving side needs that order to decode the parcel.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.TemperatureUnit;
import com.draratro.csx.sagent.util.component_config.ComponentConfigId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ClientAppInfoParcelable implements Parcelable {

    private int mVersionCode;

    private String mVersionName;

    private String mPackageName;

    private String mSerialId;

    /**
     * Entry 0 is the language, 1 the country and 2 the variant; getClientAppInfo reads the entries
     * by these positions, as do the other two locale lists.
     */
    private List<String> userSpeechLocale;

    private List<String> agentSpeechLocale;

    private List<String> serviceLocale;

    private String mDeviceType;

    private String mBdAddress;

    /**
     * Holds 1 when available and 0 otherwise, and any non-zero value reads back as true;
     * phoneAvailable works the same way.
     */
    private int timerAvailable;

    private int phoneAvailable;

    private Bundle dialogSettings;

    /**
     * Holds the TemperatureUnit value, which getClientAppInfo turns back with
     * TemperatureUnit.fromInt.
     */
    private int temperatureUnit;

    /**
     * Holds the ComponentConfigId name, which getClientAppInfo turns back with
     * ComponentConfigId.fromName.
     */
    private String componentConfigName;

    private ClientAppInfoParcelable(Parcel in) {
        readFromParcel(in);
    }

    public ClientAppInfoParcelable(ClientAppInfo clientAppInfo) {
        mVersionCode = clientAppInfo.getVersionCode();
        mVersionName = clientAppInfo.getVersionName();
        mPackageName = clientAppInfo.getPackageName();
        mSerialId = clientAppInfo.getSerialId();

        userSpeechLocale = new ArrayList<String>();
        userSpeechLocale.add(clientAppInfo.getLocaleForUserSpeech().getLanguage());
        userSpeechLocale.add(clientAppInfo.getLocaleForUserSpeech().getCountry());
        userSpeechLocale.add(clientAppInfo.getLocaleForUserSpeech().getVariant());

        agentSpeechLocale = new ArrayList<String>();
        agentSpeechLocale.add(clientAppInfo.getLocaleForAgentSpeech().getLanguage());
        agentSpeechLocale.add(clientAppInfo.getLocaleForAgentSpeech().getCountry());
        agentSpeechLocale.add(clientAppInfo.getLocaleForAgentSpeech().getVariant());

        serviceLocale = new ArrayList<String>();
        serviceLocale.add(clientAppInfo.getLocaleForService().getLanguage());
        serviceLocale.add(clientAppInfo.getLocaleForService().getCountry());
        serviceLocale.add(clientAppInfo.getLocaleForService().getVariant());

        mDeviceType = clientAppInfo.getDeviceType();
        mBdAddress = clientAppInfo.getBDAddress();
        timerAvailable = clientAppInfo.isTimerAvailable() ? 1 : 0;
        phoneAvailable = clientAppInfo.isPhoneAvailable() ? 1 : 0;
        dialogSettings = mapToBundle(clientAppInfo.getDialogSettings());
        temperatureUnit = clientAppInfo.getTemperatureUnit().getValue();
        componentConfigName = clientAppInfo.getComponentConfigId().getName();
    }

    private Bundle mapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();

        // A null map becomes an empty Bundle, so after a round trip getClientAppInfo supplies an
        // empty map rather than null.
        if (map == null) {
            return bundle;
        }

        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Only string values are stored, and bundleToMap reads them back with getString.
            bundle.putString(key, map.get(key));
        }

        return bundle;
    }

    private Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();

        for (String key : bundle.keySet()) {
            map.put(key, bundle.getString(key));
        }

        return map;
    }

    private void readFromParcel(Parcel in) {
        // Must read fields in exactly the order writeToParcel writes them; changing one side
        // without the other shifts every later field.
        mVersionCode = in.readInt();
        mVersionName = in.readString();
        mPackageName = in.readString();
        mSerialId = in.readString();
        userSpeechLocale = in.createStringArrayList();
        agentSpeechLocale = in.createStringArrayList();
        serviceLocale = in.createStringArrayList();
        mDeviceType = in.readString();
        mBdAddress = in.readString();
        timerAvailable = in.readInt();
        phoneAvailable = in.readInt();
        dialogSettings = in.readBundle();
        temperatureUnit = in.readInt();
        componentConfigName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClientAppInfoParcelable> CREATOR = new Parcelable.Creator<ClientAppInfoParcelable>() {
        @Override
        public ClientAppInfoParcelable createFromParcel(Parcel in) {
            return new ClientAppInfoParcelable(in);
        }

        @Override
        public ClientAppInfoParcelable[] newArray(int size) {
            return new ClientAppInfoParcelable[size];
        }
    };

    public ClientAppInfo getClientAppInfo() {
        // Each locale is rebuilt from its three stored entries, so ["en", "US", ""] gives the
        // locale en_US with no variant.
        return new ClientAppInfo(mVersionCode,
                mVersionName,
                mPackageName,
                mSerialId,
                new Locale(userSpeechLocale.get(0), userSpeechLocale.get(1), userSpeechLocale.get(2)),
                new Locale(agentSpeechLocale.get(0), agentSpeechLocale.get(1), agentSpeechLocale.get(2)),
                new Locale(serviceLocale.get(0), serviceLocale.get(1), serviceLocale.get(2)),
                mDeviceType,
                mBdAddress,
                timerAvailable != 0,
                phoneAvailable != 0,
                bundleToMap(dialogSettings),
                TemperatureUnit.fromInt(temperatureUnit),
                ComponentConfigId.fromName(componentConfigName));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match readFromParcel field for field.
        out.writeInt(mVersionCode);
        out.writeString(mVersionName);
        out.writeString(mPackageName);
        out.writeString(mSerialId);
        out.writeStringList(userSpeechLocale);
        out.writeStringList(agentSpeechLocale);
        out.writeStringList(serviceLocale);
        out.writeString(mDeviceType);
        out.writeString(mBdAddress);
        out.writeInt(timerAvailable);
        out.writeInt(phoneAvailable);
        out.writeBundle(dialogSettings);
        out.writeInt(temperatureUnit);
        out.writeString(componentConfigName);
    }
}
