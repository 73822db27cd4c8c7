/*
 * Picks how dialogs are shown (a DialogType) from a debug setting, a device-type string and a
 * device-capability object, caches the result and tells a listener when it changes. Each apply
 * method stores its input and then calls refresh, which recomputes through choiceDialogType and
 * notifies only when the new type differs from the cached one. The constructor computes a first
 * value from a default capability and a null device type before the listener is stored, so that
 * first value is never reported.
 */
package com.draratro.csx.sagent.client.service.lib.client_manager_service;

import com.draratro.csx.sagent.client.api.c.a_2;
import com.draratro.csx.sagent.client.api.c.d;
import com.draratro.csx.sagent.util.common.DialogType;

/**
 * ダイアログの見た目のタイプを管理するクラスです
 */
public class DialogTypeManager {

    private a_2 mDeviceCapability;

    private OnDialogTypeChangedListener mOnDialogTypeChangedListener;

    private DialogType mDialogType;

    private String mDeviceType;

    /**
     * Starts as AUTO, so the device type and capability decide the type until a debug setting is
     * applied.
     */
    private d mDialogTypeDebugSetting = d.AUTO;

    public interface OnDialogTypeChangedListener {
        public void onDialogTypeChanged(DialogType dialogType);
    }

    /** コンストラクタ 
     * @param listener ダイアログのタイプが変更された場合に通知するリスナ */
    public DialogTypeManager(OnDialogTypeChangedListener listener) {
        mDeviceCapability = new a_2(a_2.a_3.XHDPI);
        // mDeviceType is still null here; the string checks call equals on the constants, so null
        // matches none of them and the capability switch decides.
        mDialogType = choiceDialogType(mDialogTypeDebugSetting, mDeviceType, mDeviceCapability);
        mOnDialogTypeChangedListener = listener;
    }

    /**
     * Any non-AUTO setting maps to the DialogType of the same name and ignores device data. Under
     * AUTO, "A3" and "CROFT" both give NO_DISP_A3, "AIZU" gives TINY_DISP_AIZU, and any other
     * device type falls to capability.a(): TINY gives TINY_DISP, NONE gives NO_DISP, anything else
     * FULL_DISP. A null setting throws NullPointerException at the switch.
     */
    private static DialogType choiceDialogType(final d dialogTypeSetting, final String deviceType,
            final a_2 capability) {
        DialogType dialogType = DialogType.FULL_DISP;
        switch (dialogTypeSetting) {
        case AUTO:
            // 特定の端末種別はデバイスの特性に関係なく固定のダイアログタイプを返す
            if (("A3").equals(deviceType)) {
                return DialogType.NO_DISP_A3;
            } else if (("AIZU").equals(deviceType)) {
                return DialogType.TINY_DISP_AIZU;
            } else if (("CROFT").equals(deviceType)) {
                return DialogType.NO_DISP_A3;
            } else {
                switch (capability.a()) {
                case TINY:
                    dialogType = DialogType.TINY_DISP;
                    break;
                case NONE:
                    dialogType = DialogType.NO_DISP;
                    break;
                default:
                    dialogType = DialogType.FULL_DISP;
                    break;
                }
            }
            break;
        case FULL_DISP:
            dialogType = DialogType.FULL_DISP;
            break;
        case TINY_DISP:
            dialogType = DialogType.TINY_DISP;
            break;
        case NO_DISP:
            dialogType = DialogType.NO_DISP;
            break;
        case NO_DISP_A3:
            dialogType = DialogType.NO_DISP_A3;
            break;
        case TINY_DISP_AIZU:
            dialogType = DialogType.TINY_DISP_AIZU;
            break;
        }
        return dialogType;
    }

    private void refresh() {
        final DialogType beforeDialogType = mDialogType;

        mDialogType = choiceDialogType(mDialogTypeDebugSetting, mDeviceType, mDeviceCapability);

        if (mOnDialogTypeChangedListener != null) {
            // Reapplying an input that yields the same type fires nothing. Example: device type
            // "AIZU" under AUTO gives TINY_DISP_AIZU; then applying FULL_DISP as the debug setting
            // changes it and fires FULL_DISP.
            if (beforeDialogType != mDialogType) {
                mOnDialogTypeChangedListener.onDialogTypeChanged(mDialogType);
            }
        }
    }

    /**
     * 最新のデバイスの特性が通知されるたびに、更新を受けるメソッドです。 通知の内容でダイアログタイプを書き換えます。通知の内容はダイアログタイプ切り替え時の判定材料となります。
     */
    public void applyDeviceCapability(final a_2 capability) {
        mDeviceCapability = capability;
        refresh();
    }

    /**
     * 最新のデバイスの種類が通知されるたびに、更新を受けるメソッドです。通知の内容でダイアログタイプを書き換え、ダイアログタイプ切り替え時の判定材料となります。
     */
    public void applyDeviceType(final String deviceType) {
        mDeviceType = deviceType;
        refresh();
    }

    /**
     * 最新のデバッグ用のダイアログタイプ設定が通知されるたびに、更新を受けるメソッドです。 通知の内容でデバッグ用の設定値を書き換えます。AUTO以外に設定すると、通常のダイアログタイプの計算を行わずに、デバッグ用の設定値に従い動作します。
     */
    public void applyDialogTypeDebugSetting(final d debugSetting) {
        mDialogTypeDebugSetting = debugSetting;
        refresh();
    }

    /**
     * ダイアログのタイプを取得します。
     * @return ダイアログのタイプ
     */
    public DialogType getDialogType() {
        return mDialogType;
    }

}
