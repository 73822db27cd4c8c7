/*
 * Holds one place id, zero until setPlaceID stores another.
 */
package com.velnotra.asuna.app.common;

/**
 * ユーザー位置情報.
 */
public class PlaceInfo {
    private int _placeID;

    public PlaceInfo() {
        this._placeID = 0;
    }

    public void setPlaceID(int id) {
        this._placeID = id;
    }
}
