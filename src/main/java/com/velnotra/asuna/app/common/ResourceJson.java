package com.velnotra.asuna.app.common;

import android.content.ContentValues;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * リソースJSON. Reads {"items":[{"|key|":"value",...},...]} into one ContentValues per item.
 * Keys are kept as written (with their pipes) and every value is stored as a string
 * (getAsInteger parses it). A null json gives an empty list.
 */
public class ResourceJson {
    public ArrayList<ContentValues> data;

    public ResourceJson(String json) {
        this.data = new ArrayList<ContentValues>();
        if (json == null) {
            return;
        }
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonArray items = root.getAsJsonArray("items");
        if (items == null) {
            return;
        }
        for (JsonElement item : items) {
            ContentValues cv = new ContentValues();
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                JsonElement value = e.getValue();
                if (value.isJsonNull()) {
                    cv.putNull(e.getKey());
                } else if (value.isJsonPrimitive()) {
                    cv.put(e.getKey(), value.getAsString());
                } else {
                    cv.put(e.getKey(), value.toString());
                }
            }
            this.data.add(cv);
        }
    }
}
