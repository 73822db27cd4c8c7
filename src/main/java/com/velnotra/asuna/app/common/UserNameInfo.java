package com.velnotra.asuna.app.common;

/**
 * ユーザー名情報.
 */
public class UserNameInfo {

    /**
     * 名前の呼び方. The id is the position in the setting menu's nametype_list spinner; the type is
     * the suffix appended to the name in speech (Japanese) and in English subtitles.
     */
    public enum eNAME_TYPE {
        NAME_SAN(0, "さん", "-san"),
        NAME_KUN(1, "くん", "-kun"),
        NAME_CHAN(2, "ちゃん", "-chan"),
        NAME_SAMA(3, "さま", "-sama"),
        NAME_NON(4, "", "");       // 呼び捨て

        private final int mId;
        private final String mType;
        private final String mTypeEn;

        eNAME_TYPE(int id, String type, String typeEn) {
            this.mId = id;
            this.mType = type;
            this.mTypeEn = typeEn;
        }

        /** The type with this id; NAME_SAN for an unknown id. */
        public static eNAME_TYPE valueOf(int id) {
            for (eNAME_TYPE type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return NAME_SAN;
        }

        public String getType() {
            return this.mType;
        }

        public String getTypeEn() {
            return this.mTypeEn;
        }
    }

    public String userName;     // ユーザー名
    public int nameAccent;      // アクセント位置 (0 = なし)
    public int nameType;        // 呼び方 (eNAME_TYPE id)

    public UserNameInfo() {
        this.userName = "";
        this.nameAccent = 0;
        this.nameType = eNAME_TYPE.NAME_SAN.mId;
    }
}
