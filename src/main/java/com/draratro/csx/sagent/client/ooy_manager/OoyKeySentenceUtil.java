package com.draratro.csx.sagent.client.ooy_manager;

import com.google.common.base.Preconditions;

public class OoyKeySentenceUtil {

    /**
     * 引数で指定した文字列から列挙型を作成して返却します。
     * 
     * @param <E> HasSentence と enum のサブタイプ
     * @param clazz HasSentence と enum のサブタイプのクラス
     * @param keySentenceName 発話文字列
     * @return 引数で指定された発話文字列に対応する列挙型。該当しない場合は null。
     */
    public static <E extends Enum<E> & HasSentence> E getEnum(Class<E> clazz, String keySentenceName) {
        Preconditions.checkNotNull(keySentenceName);

        // The first constant in declaration order whose sentence equals the argument wins. A
        // duplicated sentence makes the later constant unreachable, and no match gives null.
        for (E ooyKeySentence : clazz.getEnumConstants()) {
            if (keySentenceName.equals(ooyKeySentence.getSentence())) {
                return ooyKeySentence;
            }
        }
        return null;
    }
}
