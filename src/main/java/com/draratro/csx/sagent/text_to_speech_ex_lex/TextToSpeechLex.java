package com.draratro.csx.sagent.text_to_speech_ex_lex;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user lexicon of the text-to-speech engine: entries of a headword (midashi) and its reading (yomi).
 */
public final class TextToSpeechLex implements Parcelable {

    private ArrayList<String> midashiList = new ArrayList<String>();

    private ArrayList<String> yomiList = new ArrayList<String>();

    /**
     * Instantiates an empty lexicon.
     */
    public TextToSpeechLex() {}

    private TextToSpeechLex(Parcel in) {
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

    public static final Parcelable.Creator<TextToSpeechLex> CREATOR = new Parcelable.Creator<TextToSpeechLex>() {
        @Override
        public TextToSpeechLex[] newArray(int size) {
            return new TextToSpeechLex[size];
        }

        @Override
        public TextToSpeechLex createFromParcel(Parcel in) {
            return new TextToSpeechLex(in);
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
