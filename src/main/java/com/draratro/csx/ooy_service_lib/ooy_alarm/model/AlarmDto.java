/*
 * Holds one alarm's settings and carries them across processes in a Parcel. The Parcel constructor
 * reads values back in exactly the order writeToParcel writes them. The setters for the weekday
 * and going-out holders also return the holder as Gson JSON. The substitute setting is stored only
 * as a JSON string, which getSubstituteList parses again on each call. Deprecated members convert
 * between the week holder and a comma-separated day string such as "1,3". The temporary value and
 * the remaining time are never written to the parcel, so a passed instance arrives without them.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

public final class AlarmDto implements Parcelable {

    /**
     * 個々のID
     */
    private String mAlarmID;

    /**
     * タイトル
     */
    private String mTitle;

    /**
     * 起床時間
     */
    private String mHour;
    /**
     * 起床時間
     */
    private String mMinute;


    /**
     * アラーム が有効か無効か格納するためのスタッフ
     */
    private String mActionState;

    /**
     * Not parceled; only its own getter and setter read or write it.
     */
    private String mTempValue;

    /**
     * 残り時間
     */
    private int mTimeRemain;

    /**
     * 曜日
     */
    private WeekHolder mWeek;

    /**
     * JSON text of a SubstituteHolder when set through setSubstituteList, or whatever string was
     * passed to setSubstituteValue.
     */
    private String mSubstituteValue;

    /**
     * スヌーズ設定
     */
    private int mSnoozeTime;

    /**
     * チェックフラグ
     */
    private boolean isCheckFlags;

    /**
     * 各種フラグ
     */
    private boolean isWakeUp;
    private boolean isReminder;

    /**
     * 外出アラーム関連
     */
    private boolean isGoingOut;

    /**
     * Stays null until a non-null holder reaches setGoOutTimeHolder.
     */
    private GoOutTimeHolder mGoOut;

    public AlarmDto() {/*Nothing*/}

    /**
     * Reads fields in the same sequence writeToParcel writes them, so adding or reordering a field
     * means changing both. A null holder read here is ignored by its setter, which leaves the
     * field null.
     */
    AlarmDto(final Parcel src) {
        this.setAlarmID(src.readString());
        this.setTitle(src.readString());
        this.setHour(src.readString());
        this.setMinute(src.readString());
        this.setWeekOfDay((WeekHolder) src.readSerializable());
        this.setSnoozeTime(src.readInt());
        this.setGoOutTimeHolder((GoOutTimeHolder) src.readSerializable());
        this.setActionState(src.readString());
        // Booleans travel as single bytes, 1 for true and 0 for false.
        this.setGoingOut(src.readByte() != 0);
        this.setCheckFlags(src.readByte() != 0);
        this.setReminder(src.readByte() != 0);
        this.setWakeUp(src.readByte() != 0);
        this.setSubstituteValue(src.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAlarmID());
        dest.writeString(getTitle());
        dest.writeString(getHour());
        dest.writeString(getMinute());
        // writeSerializable needs WeekHolder and GoOutTimeHolder to be Serializable; a null holder
        // is written as null.
        dest.writeSerializable(getWeekOfDay());
        dest.writeInt(getSnoozeTime());
        dest.writeSerializable(getGoOutTimeHolder());
        dest.writeString(getActionState());
        dest.writeByte((byte) (isGoingOut() ? 1 : 0));
        dest.writeByte((byte) (isCheckFlags() ? 1 : 0));
        dest.writeByte((byte) (isReminder() ? 1 : 0));
        dest.writeByte((byte) (isWakeUp() ? 1 : 0));
        dest.writeString(getSubstituteValue());
    }

    /**
     * Android rebuilds instances from a Parcel through this creator.
     */
    public static final Parcelable.Creator<AlarmDto> CREATOR = new AlarmDtoCreator();

    public String getActionState() {
        return this.mActionState;
    }

    public String getAlarmID() {
        return this.mAlarmID;
    }

    public GoOutTimeHolder getGoOutTimeHolder() {
        return this.mGoOut;
    }

    /**
     * Returns null if JsonSyntaxException is thrown instead of passing it on. The stored holder is left untouched.
     */
    public GoOutTimeHolder getGoOutTimeHolder(String goOutHolder) {
        try {
            return new Gson().fromJson(goOutHolder, GoOutTimeHolder.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String getHour() {
        return this.mHour;
    }

    public String getMinute() {
        return this.mMinute;
    }

    public int getSnoozeTime() {
        return this.mSnoozeTime;
    }

    /**
     * Reads the stored substitute string, so the result reflects the last setSubstituteList or
     * setSubstituteValue call. Returns null if JsonSyntaxException is thrown.
     */
    public SubstituteHolder getSubstituteList() {
        try {
            return new Gson().fromJson(getSubstituteValue(), SubstituteHolder.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String getSubstituteValue() {
        return this.mSubstituteValue;
    }

    public String getTempValue() {
        return this.mTempValue;
    }

    public int getTimeRemain() {
        return this.mTimeRemain;
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public String getWakeHour() {
        return this.mHour;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public String getWakeMinute() {
        return this.mMinute;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public String getWeek() {
        // A week holder must have been set. Keys 0 to size()-1 of its sparse array are looked up,
        // and key+1 is written for each true entry, so three entries with keys 0 and 2 true give
        // "1,3".
        WeekHolder holder = getWeekOfDay();
        StringBuilder week = new StringBuilder();
        SparseBooleanArray weekList = holder.getWeekSparseArray();
        for (int i = 0; weekList.size() > i; ++i) {
            if(weekList.get(i)){
                if(week.length() > 0){
                    week.append(",");
                }
                week.append(i+1);
            }
        }
        return week.toString();
    }

    public WeekHolder getWeekOfDay() {
        return this.mWeek;
    }

    /**
     * Parses without changing the stored week, and returns null when the JSON is malformed.
     */
    public WeekHolder getWeekdayFromText(String weekdayJson) {
        try {
            return new Gson().fromJson(weekdayJson, WeekHolder.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public boolean isCheckFlags() {
        return this.isCheckFlags;
    }

    public boolean isGoingOut() {
        return this.isGoingOut;
    }

    public boolean isReminder() {
        return this.isReminder;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public boolean isWakeUp() {
        return this.isWakeUp;
    }

    public void setActionState(final String aValue) {
        this.mActionState = aValue;
    }

    public void setAlarmID(final String aValue) {
        this.mAlarmID = aValue;
    }

    public void setCheckFlags(final boolean flag) {
        this.isCheckFlags = flag;
    }

    /**
     * Stores the holder and returns its JSON; a null argument keeps the current holder and returns
     * "".
     */
    public String setGoOutTimeHolder(final GoOutTimeHolder goOutHolder) {
        String json = "";
        if (goOutHolder != null) {
            this.mGoOut = goOutHolder;
            json = new Gson().toJson(this.mGoOut);
        }
        return json;
    }

    public void setGoingOut(final boolean aValue) {
        this.isGoingOut = aValue;
    }

    public void setHour(final String aValue) {
        this.mHour = aValue;
    }

    public void setMinute(final String aValue) {
        this.mMinute = aValue;
    }

    public void setReminder(final boolean aValue) {
        this.isReminder = aValue;
    }

    public void setSnoozeTime(final int aValue) {
        this.mSnoozeTime = aValue;
    }

    public void setSubstituteList(SubstituteHolder holder) {
        // Gson writes a null holder as the text "null", which getSubstituteList later parses back
        // to null.
        setSubstituteValue(new Gson().toJson(holder));
    }

    public void setSubstituteValue(final String aValue) {
        this.mSubstituteValue = aValue;
    }

    public void setTempValue(String tempValue) {
        this.mTempValue = tempValue;
    }

    public void setTimeRemain(final int aValue) {
        this.mTimeRemain = aValue;
    }

    public void setTitle(final String aValue) {
        this.mTitle = aValue;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public void setWakeHour(final String aValue) {
        this.mHour = aValue;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public void setWakeMinute(final String aValue) {
        this.mMinute = aValue;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public void setWakeUp(final boolean aValue) {
        this.isWakeUp = aValue;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    public void setWeek(final String week) {
        // Null or empty input leaves the stored week unchanged.
        if(week != null && week.length() > 0){
            WeekHolder holder = noSelectWeekData();
            try {
                // Each comma-separated token is a day number, 1 for Sunday through 7 for Saturday;
                // "2,6" selects Monday and Friday, and numbers outside 1 to 7 are skipped.
                String[] weekList = week.split(",");
                if (weekList != null && weekList.length > 0) {
                    for (int i = 0; weekList.length > i; ++i) {
                        int position = Integer.parseInt(weekList[i]);
                        holder = setWeekDataParams(holder, position);
                    }
                } else {
                    int position = Integer.parseInt(week);
                    holder = setWeekDataParams(holder, position);
                }
            } catch (NumberFormatException e) {
                // One non-numeric token, even " 3" with a space, discards every day parsed so far
                // and stores a new WeekHolder in its default state.
                holder = new WeekHolder();
            }
            setWeekOfDay(holder);
        }
    }

    /**
     * Same rule as setGoOutTimeHolder: null is ignored and "" is returned.
     */
    public String setWeekOfDay(final WeekHolder aValue) {
        String json = "";
        if (aValue != null) {
            this.mWeek = aValue;
            json =  new Gson().toJson(this.mWeek);
        }
        return json;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    private WeekHolder noSelectWeekData() {
        // Starts with all seven days cleared, so only the listed days end up selected.
        final WeekHolder holder = new WeekHolder();
        holder.setSunday(false);
        holder.setMonday(false);
        holder.setTuesday(false);
        holder.setWednesday(false);
        holder.setThursday(false);
        holder.setFriday(false);
        holder.setSaturday(false);

        return holder;
    }

    /**
     * 無視してください。<br>
     */
    @Deprecated
    private WeekHolder setWeekDataParams(WeekHolder holder, int position) {
        // Only sets a day to true on the given holder and returns that same object; days are never
        // cleared here.
        switch (position) {
            case 1:
                holder.setSunday(true);
                break;
            case 2:
                holder.setMonday(true);
                break;
            case 3:
                holder.setTuesday(true);
                break;
            case 4:
                holder.setWednesday(true);
                break;
            case 5:
                holder.setThursday(true);
                break;
            case 6:
                holder.setFriday(true);
                break;
            case 7:
                holder.setSaturday(true);
                break;
            default:
                break;
        }

        return holder;
    }
}
