package com.velnotra.asuna.app.common;

import java.util.HashMap;

/**
 * 設定パラメータ情報. Named int values kept in the save data. A name that was never set reads 0,
 * so "subtitle_setting" starts at 0 (Japanese subtitles) and "ooy_locale_setting" at 0 (Japanese).
 */
public class SettingParameterInfo {
    private HashMap<String, Integer> _params;

    public SettingParameterInfo() {
        this._params = new HashMap<String, Integer>();
    }

    public int getParam(String name) {
        Integer value = this._params.get(name);
        return (value != null) ? value : 0;
    }

    public void setParam(String name, int value) {
        this._params.put(name, value);
    }

    /** Adds value to the current value (a negative value subtracts). */
    public void addParam(String name, int value) {
        this._params.put(name, getParam(name) + value);
    }

    public void delete() {
        this._params.clear();
    }
}
