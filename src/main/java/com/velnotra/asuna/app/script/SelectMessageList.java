package com.velnotra.asuna.app.script;

import java.util.ArrayList;

/**
 * The button labels of the select dialog, from script/scenario_select_message.csv. A row is
 * id, jp, en; missing columns are empty, rows without an id are skipped.
 */
public class SelectMessageList {

    /**
     * One label in Japanese and English.
     */
    public static class SelectMessageInfo {
        private String _id;
        private String _messageJp;
        private String _messageEn;

        //プロパティ
        public String id() {
            return this._id;
        }

        /**
         * uiLocaleId as from Common.getUILocaleID: 0 gives Japanese, any other value English.
         */
        public String message(int uiLocaleId) {
            if (uiLocaleId == 0) {
                return this._messageJp;
            }
            return this._messageEn;
        }

        //コンストラクタ
        public SelectMessageInfo(String id, String messageJp, String messageEn) {
            this._id = id;
            this._messageJp = messageJp;
            this._messageEn = messageEn;
        }
    }

    private ArrayList<SelectMessageInfo> _list;

    /**
     * Returns the first label with the id, or null.
     */
    public SelectMessageInfo getSelectMessage(String id) {
        for (SelectMessageInfo info : this._list) {
            if (info.id().equals(id)) {
                return info;
            }
        }
        return null;
    }

    public void allClear() {
        this._list.clear();
    }

    //コンストラクタ
    public SelectMessageList(ArrayList<String[]> csv) {
        this._list = new ArrayList<SelectMessageInfo>();
        for (String[] row : csv) {
            if (row.length == 0 || row[0].length() == 0) {
                continue;
            }
            String jp = (row.length > 1) ? row[1] : "";
            String en = (row.length > 2) ? row[2] : "";
            this._list.add(new SelectMessageInfo(row[0], jp, en));
        }
    }
}
