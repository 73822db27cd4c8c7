package com.velnotra.asuna.app.common;

import java.util.HashMap;

/**
 * 購入済みアイテム情報. The local record of owned items: item name (the Japanese |アイテム名|)
 * to the number owned.
 */
public class PurchaseInfo {
    private HashMap<String, Integer> _items;

    public PurchaseInfo() {
        this._items = new HashMap<String, Integer>();
    }

    /** True when the item is recorded with a count of 1 or more. */
    public boolean isPurchased(String itemName) {
        Integer num = this._items.get(itemName);
        return num != null && num > 0;
    }

    /** True when the item has an entry, whatever its count. */
    public boolean hasItem(String itemName) {
        return this._items.containsKey(itemName);
    }

    public void setNumPurchased(String itemName, int num) {
        this._items.put(itemName, num);
    }

    /** Adds num to the item's count, creating the entry when it is missing. */
    public void addItem(String itemName, int num) {
        Integer now = this._items.get(itemName);
        this._items.put(itemName, (now != null ? now : 0) + num);
    }
}
