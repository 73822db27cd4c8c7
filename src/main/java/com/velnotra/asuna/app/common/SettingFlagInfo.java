package com.velnotra.asuna.app.common;

import java.util.HashMap;

/**
 * 設定フラグ情報. Named on/off flags kept in the save data. Scripts may name any flag, so a name
 * that was never set reads false.
 */
public class SettingFlagInfo {
    private HashMap<String, Boolean> _flags;

    public SettingFlagInfo() {
        this._flags = new HashMap<String, Boolean>();
    }

    public boolean getFlag(String name) {
        Boolean value = this._flags.get(name);
        return (value != null) ? value : false;
    }

    public void setFlag(String name, boolean value) {
        this._flags.put(name, value);
    }

    public void delete() {
        this._flags.clear();
    }
}
