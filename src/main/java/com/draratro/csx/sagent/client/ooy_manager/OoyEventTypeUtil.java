package com.draratro.csx.sagent.client.ooy_manager;

import com.google.common.base.Preconditions;

public class OoyEventTypeUtil {

    /**
     * 引数で指定した文字列から列挙型を作成して返却します。
     * 
     * @param <E> HasEventType と enum のサブタイプ
     * @param clazz HasEventType と enum のサブタイプのクラス
     * @param eventType イベントタイプ文字列
     * @return 引数で指定されたイベントタイプに対応する列挙型。該当しない場合は null。
     */
    public static <E extends Enum<E> & HasEventType> E getEnum(Class<E> clazz, String eventType) {
        Preconditions.checkNotNull(eventType);

        // Constants are scanned in declaration order, and the first exact, case-sensitive match
        // wins. If two constants share an event type, the later one is never returned.
        for (E event : clazz.getEnumConstants()) {
            if (eventType.equals(event.getEventType())) {
                return event;
            }
        }
        return null;
    }
}
