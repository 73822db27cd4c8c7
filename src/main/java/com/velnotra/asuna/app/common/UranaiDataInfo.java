package com.velnotra.asuna.app.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 占い情報. The daily horoscope for the twelve signs. It needs no network: each day's ranking,
 * points, lucky colour and lucky item are derived from the date alone, so the same day always
 * gives the same horoscope. A new day's data is made on first use that day.
 */
public class UranaiDataInfo {

    /** 星座. The id is the ordinal (0 = Aries ... 11 = Pisces). */
    public enum eZODIAC_TYPE {
        ARIES("おひつじ座", "Aries"),
        TAURUS("おうし座", "Taurus"),
        GEMINI("ふたご座", "Gemini"),
        CANCER("かに座", "Cancer"),
        LEO("しし座", "Leo"),
        VIRGO("おとめ座", "Virgo"),
        LIBRA("てんびん座", "Libra"),
        SCORPIO("さそり座", "Scorpio"),
        SAGITTARIUS("いて座", "Sagittarius"),
        CAPRICORN("やぎ座", "Capricorn"),
        AQUARIUS("みずがめ座", "Aquarius"),
        PISCES("うお座", "Pisces");

        private final String mZodiac;
        private final String mZodiacEn;

        eZODIAC_TYPE(String zodiac, String zodiacEn) {
            this.mZodiac = zodiac;
            this.mZodiacEn = zodiacEn;
        }

        public String getZodiac() {
            return this.mZodiac;
        }

        public String getZodiacEn() {
            return this.mZodiacEn;
        }

        /** The sign with this id (0 - 11). */
        public static eZODIAC_TYPE getZodiacId(int id) {
            return values()[id];
        }
    }

    /** 一星座の占い結果. Colour and item lists: [0] Japanese, [1] English. */
    public static class UranaiItem {
        private final int mRating;
        private final int mPoint;
        private final List<String> mColor;
        private final List<String> mItem;

        UranaiItem(int rating, int point, List<String> color, List<String> item) {
            this.mRating = rating;
            this.mPoint = point;
            this.mColor = color;
            this.mItem = item;
        }

        /** Rank of the day, 1 (best) to 12. */
        public int getRating() {
            return this.mRating;
        }

        /** Points of the day, up to 100. */
        public int getPoint() {
            return this.mPoint;
        }

        public List<String> getColorList() {
            return this.mColor;
        }

        public List<String> getItemList() {
            return this.mItem;
        }
    }

    private static final String[][] LUCKY_COLOR = {
        {"赤", "red"}, {"青", "blue"}, {"黄色", "yellow"}, {"緑", "green"},
        {"白", "white"}, {"黒", "black"}, {"ピンク", "pink"}, {"オレンジ", "orange"},
        {"紫", "purple"}, {"水色", "light blue"}, {"茶色", "brown"}, {"金色", "gold"},
        {"銀色", "silver"}, {"ベージュ", "beige"},
    };

    private static final String[][] LUCKY_ITEM = {
        {"ハンカチ", "a handkerchief"}, {"手帳", "a notebook"}, {"傘", "an umbrella"},
        {"腕時計", "a wristwatch"}, {"イヤホン", "earphones"}, {"マグカップ", "a mug"},
        {"ボールペン", "a ballpoint pen"}, {"帽子", "a hat"}, {"チョコレート", "chocolate"},
        {"本", "a book"}, {"スニーカー", "sneakers"}, {"鏡", "a mirror"},
        {"マフラー", "a scarf"}, {"お守り", "a charm"}, {"キーホルダー", "a key ring"},
        {"サングラス", "sunglasses"},
    };

    // Day of the data held (yyyyMMdd); 0 = none.
    private int mDateValue = 0;
    private UranaiItem[] mItems = null;

    public UranaiDataInfo() {
    }

    /** Makes today's horoscope. */
    public void checkUranaiData(Context context) {
        build(Common.getCurrentCalenderIntValue());
    }

    public void delete() {
        mItems = null;
        mDateValue = 0;
    }

    /** Sign of a birthday (month 1 - 12). */
    public eZODIAC_TYPE checkZodiac(int month, int day) {
        int md = month * 100 + day;
        if (md >= 321 && md <= 419) return eZODIAC_TYPE.ARIES;
        if (md >= 420 && md <= 520) return eZODIAC_TYPE.TAURUS;
        if (md >= 521 && md <= 621) return eZODIAC_TYPE.GEMINI;
        if (md >= 622 && md <= 722) return eZODIAC_TYPE.CANCER;
        if (md >= 723 && md <= 822) return eZODIAC_TYPE.LEO;
        if (md >= 823 && md <= 922) return eZODIAC_TYPE.VIRGO;
        if (md >= 923 && md <= 1023) return eZODIAC_TYPE.LIBRA;
        if (md >= 1024 && md <= 1122) return eZODIAC_TYPE.SCORPIO;
        if (md >= 1123 && md <= 1221) return eZODIAC_TYPE.SAGITTARIUS;
        if (md >= 120 && md <= 218) return eZODIAC_TYPE.AQUARIUS;
        if (md >= 219 && md <= 320) return eZODIAC_TYPE.PISCES;
        return eZODIAC_TYPE.CAPRICORN;  // 12/22 - 1/19
    }

    /** Today's result for a sign. */
    public UranaiItem getZodiacUranaiData(eZODIAC_TYPE type) {
        return getZodiacUranaiData(type.ordinal());
    }

    /** Today's result for a sign id (0 - 11). */
    public UranaiItem getZodiacUranaiData(int id) {
        int today = Common.getCurrentCalenderIntValue();
        if (mItems == null || mDateValue != today) {
            build(today);
        }
        return mItems[id];
    }

    private void build(int dateValue) {
        int num = eZODIAC_TYPE.values().length;
        Random random = new Random(dateValue);

        // Ranks 1..12 shuffled over the signs.
        List<Integer> ranks = new ArrayList<Integer>();
        for (int i = 1; i <= num; i++) {
            ranks.add(i);
        }
        Collections.shuffle(ranks, random);

        UranaiItem[] items = new UranaiItem[num];
        for (int i = 0; i < num; i++) {
            int rating = ranks.get(i);
            // Rank 1 gets 96-100 points, each lower rank about 6 fewer.
            int point = 100 - (rating - 1) * 6 - random.nextInt(5);
            String[] color = LUCKY_COLOR[random.nextInt(LUCKY_COLOR.length)];
            String[] item = LUCKY_ITEM[random.nextInt(LUCKY_ITEM.length)];
            items[i] = new UranaiItem(rating, point, Arrays.asList(color[0], color[1]), Arrays.asList(item[0], item[1]));
        }
        mItems = items;
        mDateValue = dateValue;
    }
}
