package com.velnotra.asuna.app.common;

import java.util.Calendar;

/**
 * ゴミの日情報. The garbage type collected on each weekday, one table indexed by
 * Calendar.DAY_OF_WEEK. The setting menu names the days by its spinner tags ("mondy" (sic),
 * "tuesday" ... "saturday"); those names map onto the same table.
 */
public class GarbageDayInfo {

    /**
     * ゴミの種類. The id is the position in the setting menu's garbage_list spinner.
     */
    public enum eGOMI_TYPE {
        GOMI_NON(0, "", ""),                                    // なし
        GOMI_BURN(1, "燃える", "burnable garbage day"),          // 燃えるごみ
        GOMI_NOT_BURN(2, "燃えない", "non-burnable garbage day"), // 燃えないごみ
        GOMI_RESOURCE(3, "資源", "recyclables day"),              // 資源ごみ
        GOMI_PLASTIC(4, "プラスチック", "plastics day"),           // プラスチック
        GOMI_BULKY(5, "粗大", "bulky garbage day");               // 粗大ごみ

        private final int mId;
        private final String mType;
        private final String mTypeEn;

        eGOMI_TYPE(int id, String type, String typeEn) {
            this.mId = id;
            this.mType = type;
            this.mTypeEn = typeEn;
        }

        public int getId() {
            return this.mId;
        }

        /** Japanese name of the type with this id, without "ごみの日"; "" for none or an unknown id. */
        public static String getTypeId(int id) {
            return fromId(id).mType;
        }

        /** English name of the type with this id, e.g. "burnable garbage day"; "" for none. */
        public static String getTypeEnId(int id) {
            return fromId(id).mTypeEn;
        }

        private static eGOMI_TYPE fromId(int id) {
            for (eGOMI_TYPE type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return GOMI_NON;
        }
    }

    // Index = Calendar.DAY_OF_WEEK - 1 (0 = Sunday ... 6 = Saturday).
    private int[] _garbageDay;

    public GarbageDayInfo() {
        this._garbageDay = new int[7];
        for (int i = 0; i < this._garbageDay.length; i++) {
            this._garbageDay[i] = eGOMI_TYPE.GOMI_NON.getId();
        }
    }

    public void delete() {
        for (int i = 0; i < this._garbageDay.length; i++) {
            this._garbageDay[i] = eGOMI_TYPE.GOMI_NON.getId();
        }
    }

    /** Type id for a Calendar.DAY_OF_WEEK value (1 = Sunday ... 7 = Saturday). */
    public int getGarbageDayData(int dayOfWeek) {
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            return eGOMI_TYPE.GOMI_NON.getId();
        }
        return this._garbageDay[dayOfWeek - 1];
    }

    /** Type id for a day name ("mondy", "tuesday" ... "saturday"); none for an unknown name. */
    public int getGarbageDayData(String dayKey) {
        return getGarbageDayData(keyToDayOfWeek(dayKey));
    }

    /** Sets the type id for a day name; an unknown name is ignored. */
    public void setFlag(String dayKey, int typeId) {
        int dayOfWeek = keyToDayOfWeek(dayKey);
        if (dayOfWeek != -1) {
            this._garbageDay[dayOfWeek - 1] = typeId;
        }
    }

    private static int keyToDayOfWeek(String dayKey) {
        if ("sunday".equals(dayKey)) return Calendar.SUNDAY;
        if ("mondy".equals(dayKey)) return Calendar.MONDAY;   // the setting menu's spelling
        if ("tuesday".equals(dayKey)) return Calendar.TUESDAY;
        if ("wednesday".equals(dayKey)) return Calendar.WEDNESDAY;
        if ("thursday".equals(dayKey)) return Calendar.THURSDAY;
        if ("friday".equals(dayKey)) return Calendar.FRIDAY;
        if ("saturday".equals(dayKey)) return Calendar.SATURDAY;
        return -1;
    }
}
