/*
 * Maps speech recognizer engine kinds to integer codes and back, and holds a non-empty set of
 * engines that are available. EngineType converts between constants and codes, singly or element
 * by element over arrays, and unknown codes fall back to GOOGLE. The outer class keeps the array
 * given at construction and answers membership queries against it.
 */
package com.draratro.csx.sagent.client.api.speechrecognizer;

import com.google.common.base.Preconditions;

/**
 * このクラスは、利用可能な音声認識エンジン種別を保持します。
 */
public class AvailableSpeechRecognizerEngine {

    /**
     * 利用可能な音声認識エンジン種別を表す列挙型
     */
    public enum EngineType {
        /**
         * Google
         */
        GOOGLE(0),
        /**
         * Nuance
         */
        NUANCE(1);

        /**
         * Integer form of the engine kind: GOOGLE is 0 and NUANCE is 1. getType matches on this
         * value and stops at the first hit, so a repeated code would always resolve to the earlier
         * constant.
         */
        private final int mCode;

        /**
         * @param code Engine type code
         */
        EngineType(int code) {
            mCode = code;
        }

        /**
         * 利用可能な音声認識エンジン種別配列から整数配列に変換します。
         * 
         * @return Code array of engine types
         */
        public static int[] getCodeArray(EngineType[] types) {
            Preconditions.checkNotNull(types);

            // Output keeps input order and length, so {NUANCE, GOOGLE} gives {1, 0}; an empty
            // array gives an empty one, and a null element throws NullPointerException.
            int[] codeArray = new int[types.length];
            for (int i = 0; i < types.length; i++) {
                codeArray[i] = types[i].mCode;
            }

            return codeArray;
        }

        /**
         * 利用可能な音声認識エンジン種別コードを音声認識エンジン種別に変換します。<br>
         * コードより音声認識エンジン種別を求められない場合は、{@link #GOOGLE}
         * に変換されます。
         * 
         * @return Engine type
         */
        public static EngineType getType(int code) {

            // Fallback when no constant has the code: 1 gives NUANCE, but 5 or -1 gives GOOGLE, so
            // callers cannot tell an unknown code from a real 0.
            EngineType type = EngineType.GOOGLE;
            for (EngineType possibleType : EngineType.values()) {
                if (code == possibleType.mCode) {
                    type = possibleType;
                    break;
                }
            }

            return type;
        }

        /**
         * 整数配列より利用可能な音声認識エンジン種別配列に変換します。<br>
         * 配列の要素に対しては、{@link #getType(int)}を利用します。
         * 
         * @param codeArray Code array of engine types
         * @return Engine type array
         */
        public static EngineType[] getTypeArray(int[] codeArray) {
            Preconditions.checkNotNull(codeArray);

            EngineType[] typeArray = new EngineType[codeArray.length];
            for (int i = 0; i < codeArray.length; i++) {
                // Each code goes through getType, so {1, 7} becomes {NUANCE, GOOGLE}.
                typeArray[i] = getType(codeArray[i]);
            }

            return typeArray;
        }

        /**
         * 音声認識エンジン種別コードを取得します。
         * 
         * @return code
         */
        public int getCode() {
            return mCode;
        }
    }

    private EngineType[] mAvailableTypes;

    /**
     * コンストラクタ
     * 
     * @param availableTypes 利用可能な音声認識エンジン種別の可変長引数
     */
    public AvailableSpeechRecognizerEngine(EngineType... availableTypes) {
        // An empty argument list throws IllegalArgumentException. The array is stored as passed,
        // not copied.
        Preconditions.checkArgument(availableTypes.length > 0);

        mAvailableTypes = availableTypes;
    }

    /**
     * 利用可能な音声認識エンジン種別からエンジン種別を確認します。
     * 
     * @param type エンジン種別
     * @return 利用可能な場合 はtrue、それ以外はfalse
     */
    public boolean contain(EngineType type) {
        Preconditions.checkNotNull(type);

        boolean result = false;

        for (EngineType availableType : mAvailableTypes) {
            if (type.equals(availableType)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 利用可能な音声認識エンジン種別を取得します。
     * 
     * @return 利用可能な音声認識エンジン種別
     */
    public EngineType[] getAvailableTypes() {
        // Returns the stored array itself, so writes to it change what contain reports.
        return mAvailableTypes;
    }

}
