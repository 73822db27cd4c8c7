package com.draratro.csx.sagent.util.common;

import com.draratro.csx.sagent.util.component_config.ComponentConfigId;

import java.util.Locale;
import java.util.Map;

/**
 * What the client application tells the service about itself.
 */
public final class ClientAppInfo {

    private final int mVersionCode;

    private final String mVersionName;

    private final String mPackageName;

    private final String mSerialId;

    private final Locale mLocaleForUserSpeech;

    private final Locale mLocaleForAgentSpeech;

    private final Locale mLocaleForService;

    private final String mDeviceType;

    private final String mBDAddress;

    private final boolean mTimerAvailable;

    private final boolean mPhoneAvailable;

    private final Map<String, String> mDialogSettings;

    private final TemperatureUnit mTemperatureUnit;

    private final ComponentConfigId mComponentConfigId;

    /**
     * Constructor.
     *
     * @param versionCode the version code of the application
     * @param versionName the version name of the application
     * @param packageName the package name of the application
     * @param serialId the serial id of the device
     * @param localeForUserSpeech the locale the user speaks in
     * @param localeForAgentSpeech the locale the agent speaks in
     * @param localeForService the locale of the service contents
     * @param deviceType the device type
     * @param bdAddress the Bluetooth device address
     * @param timerAvailable whether a timer is available
     * @param phoneAvailable whether a phone is available
     * @param dialogSettings the dialog settings
     * @param temperatureUnit the temperature unit, not null
     * @param componentConfigId the component configuration, not null
     */
    public ClientAppInfo(int versionCode, String versionName, String packageName, String serialId,
            Locale localeForUserSpeech, Locale localeForAgentSpeech, Locale localeForService,
            String deviceType, String bdAddress, boolean timerAvailable, boolean phoneAvailable,
            Map<String, String> dialogSettings, TemperatureUnit temperatureUnit,
            ComponentConfigId componentConfigId) {
        mVersionCode = versionCode;
        mVersionName = versionName;
        mPackageName = packageName;
        mSerialId = serialId;
        mLocaleForUserSpeech = localeForUserSpeech;
        mLocaleForAgentSpeech = localeForAgentSpeech;
        mLocaleForService = localeForService;
        mDeviceType = deviceType;
        mBDAddress = bdAddress;
        mTimerAvailable = timerAvailable;
        mPhoneAvailable = phoneAvailable;
        mDialogSettings = dialogSettings;
        mTemperatureUnit = temperatureUnit;
        mComponentConfigId = componentConfigId;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSerialId() {
        return mSerialId;
    }

    public Locale getLocaleForUserSpeech() {
        return mLocaleForUserSpeech;
    }

    public Locale getLocaleForAgentSpeech() {
        return mLocaleForAgentSpeech;
    }

    public Locale getLocaleForService() {
        return mLocaleForService;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getBDAddress() {
        return mBDAddress;
    }

    public boolean isTimerAvailable() {
        return mTimerAvailable;
    }

    public boolean isPhoneAvailable() {
        return mPhoneAvailable;
    }

    public Map<String, String> getDialogSettings() {
        return mDialogSettings;
    }

    public TemperatureUnit getTemperatureUnit() {
        return mTemperatureUnit;
    }

    public ComponentConfigId getComponentConfigId() {
        return mComponentConfigId;
    }
}
