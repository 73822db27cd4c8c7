package com.velnotra.asuna.app.common;

/**
 * タッチ種別の定義. The Live2D view reports which part of the model was touched.
 */
public class TouchTypeDefine {
    public enum TouchType {
        TOUCH_HEAD,     // 頭
        TOUCH_FACE,     // 顔
        TOUCH_BODY,     // 体
        TOUCH_OTHER,    // それ以外
    }
}
