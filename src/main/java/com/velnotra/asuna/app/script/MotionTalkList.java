package com.velnotra.asuna.app.script;

import java.util.ArrayList;

/**
 * The motion talks of script/motion_talk_list.csv. A row is
 * id, motionID, expression, item1, item2, ... where expression may be empty and each item is a
 * voice file name (.wav/.ogg) or a TTS text. Empty items are skipped, rows without an id too.
 */
public class MotionTalkList {
    private ArrayList<MotionTalkInfo> _list;

    /**
     * Returns the first talk with the id, or null.
     */
    public MotionTalkInfo getMotionTalkInfo(String id) {
        for (MotionTalkInfo info : this._list) {
            if (info.id().equals(id)) {
                return info;
            }
        }
        return null;
    }

    public int getMotionMax() {
        return this._list.size();
    }

    public MotionTalkInfo getMotionTalkInfoIndex(int index) {
        return this._list.get(index);
    }

    public void allClear() {
        for (MotionTalkInfo info : this._list) {
            info.clear();
        }
        this._list.clear();
    }

    //コンストラクタ
    public MotionTalkList(ArrayList<String[]> csv) {
        this._list = new ArrayList<MotionTalkInfo>();
        for (String[] row : csv) {
            if (row.length == 0 || row[0].length() == 0) {
                continue;
            }
            String motionID = (row.length > 1) ? row[1] : "";
            String expression = (row.length > 2) ? row[2] : "";
            MotionTalkInfo info = new MotionTalkInfo(row[0], motionID, expression);
            for (int i = 3; i < row.length; i++) {
                if (row[i].length() > 0) {
                    info.addPlayData(row[i]);
                }
            }
            this._list.add(info);
        }
    }
}
