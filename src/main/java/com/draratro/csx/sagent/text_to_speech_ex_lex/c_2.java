package com.draratro.csx.sagent.text_to_speech_ex_lex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user lexicon of the text-to-speech engine: entries of a headword (midashi) and its reading (yomi).
 */
public final class c_2 implements Parcelable {

    private ArrayList<String> midashiList = new ArrayList<String>();

    private ArrayList<String> yomiList = new ArrayList<String>();

    /**
     * Instantiates an empty lexicon.
     */
    public c_2() {}

    private c_2(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Read from Parcelable.
     *
     * @param in the Parcelable
     */
    public void readFromParcel(Parcel in) {
        midashiList = in.createStringArrayList();
        yomiList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<c_2> CREATOR = new Parcelable.Creator<c_2>() {
        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }

        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in);
        }
    };

    /**
     * Adds an entry.
     *
     * @param midashi the headword
     * @param yomi the reading
     */
    public void addItem(String midashi, String yomi) {
        midashiList.add(midashi);
        yomiList.add(yomi);
    }

    /**
     * @return the number of entries
     */
    public int size() {
        return midashiList.size();
    }

    /**
     * @param index the entry index
     * @return the headword of the entry
     */
    public String getMidashi(int index) {
        return midashiList.get(index);
    }

    /**
     * @param index the entry index
     * @return the reading of the entry
     */
    public String getYomi(int index) {
        return yomiList.get(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(midashiList);
        dest.writeStringList(yomiList);
    }
}
