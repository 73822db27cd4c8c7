/*
 * A plain record of saved values: a version, a model id, a free-text place name and checklist,
 * plus the sub-records and lists of stamps and read notices. Gson writes and reads it through its
 * fields. When a save is loaded, copyFrom moves the loaded record's references into the live
 * record, so code already holding the live SaveInfo sees the loaded values.
 */
package com.velnotra.asuna.app.common;

import java.util.ArrayList;

/**
 * セーブデータ. One record of everything DataManager keeps between runs. SaveDataManager writes
 * it as JSON and, when loading, fills an existing record in place.
 */
public class SaveInfo {
    public int saveVersion;             // データ管理版バージョン
    public int modelID;                 // モデルID
    public String _userPlaceName;       // 任意設定用位置情報
    public String _wasuremonoList;      // 忘れ物チェックリスト

    /**
     * Gson saves these package-private fields too, since it reads fields whatever their access;
     * outside the package they are reached through the accessors below.
     */
    UserNameInfo _userNameInfo;
    BootInfo _bootInfo;
    DateInfo _birthdayInfo;
    GarbageDayInfo _garbageDay;
    SettingFlagInfo _settingFlag;
    SettingParameterInfo _settingParam;
    ArrayList<Long> _readNotice;
    ArrayList<Integer> _morningStamp;

    /**
     * Arguments are stored as given, not copied; a null stays null, and Gson by default leaves a
     * null field out of the JSON.
     */
    public SaveInfo(int saveVersion,
                    int modelID,
                    UserNameInfo userNameInfo,
                    String userPlaceName,
                    String wasuremonoList,
                    BootInfo bootInfo,
                    DateInfo birthdayInfo,
                    GarbageDayInfo garbageDay,
                    SettingFlagInfo settingFlag,
                    SettingParameterInfo settingParam,
                    ArrayList<Long> readNotice,
                    ArrayList<Integer> morningStamp) {
        this.saveVersion = saveVersion;
        this.modelID = modelID;
        this._userNameInfo = userNameInfo;
        this._userPlaceName = userPlaceName;
        this._wasuremonoList = wasuremonoList;
        this._bootInfo = bootInfo;
        this._birthdayInfo = birthdayInfo;
        this._garbageDay = garbageDay;
        this._settingFlag = settingFlag;
        this._settingParam = settingParam;
        this._readNotice = readNotice;
        this._morningStamp = morningStamp;
    }

    /** Copies every value of src into this record (the objects are shared, not cloned). */
    void copyFrom(SaveInfo src) {
        this.saveVersion = src.saveVersion;
        this.modelID = src.modelID;
        // Replacing these references means a sub-record fetched earlier through an accessor is no
        // longer part of this record, so changes to it are not saved.
        this._userNameInfo = src._userNameInfo;
        this._userPlaceName = src._userPlaceName;
        this._wasuremonoList = src._wasuremonoList;
        this._bootInfo = src._bootInfo;
        this._birthdayInfo = src._birthdayInfo;
        this._garbageDay = src._garbageDay;
        this._settingFlag = src._settingFlag;
        this._settingParam = src._settingParam;
        this._readNotice = src._readNotice;
        this._morningStamp = src._morningStamp;
    }

    /**
     * Accessors return the live objects, so changes made through them are written by the next
     * SaveDataManager.saveBaseData of this record.
     */
    public UserNameInfo userNameInfo() { return this._userNameInfo; }
    public BootInfo bootInfo() { return this._bootInfo; }
    public DateInfo birthdayInfo() { return this._birthdayInfo; }
    public GarbageDayInfo garbageDayInfo() { return this._garbageDay; }
    public SettingFlagInfo settingFlagInfo() { return this._settingFlag; }
    public SettingParameterInfo settingParameterInfo() { return this._settingParam; }
    public ArrayList<Long> readNoticeInfo() { return this._readNotice; }
    public ArrayList<Integer> morningStampInfo() { return this._morningStamp; }
}
