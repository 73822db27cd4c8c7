package com.velnotra.asuna.app.script;

import java.util.ArrayList;

/**
 * The subtitles of script/subtitle.csv, keyed by motion-talk id. A row is id, jp, en; missing
 * columns are empty, rows without an id are skipped.
 */
public class SubtitleTextList {
    private ArrayList<SubtitleTextInfo> _list;

    /**
     * Returns the first subtitle with the id, or null.
     */
    public SubtitleTextInfo getSubtitleTextInfo(String id) {
        for (SubtitleTextInfo info : this._list) {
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
    public SubtitleTextList(ArrayList<String[]> csv) {
        this._list = new ArrayList<SubtitleTextInfo>();
        for (String[] row : csv) {
            if (row.length == 0 || row[0].length() == 0) {
                continue;
            }
            String jp = (row.length > 1) ? row[1] : "";
            String en = (row.length > 2) ? row[2] : "";
            this._list.add(new SubtitleTextInfo(row[0], jp, en));
        }
    }
}
