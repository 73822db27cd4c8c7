/*
 * Creates, lists and picks alarms of three kinds (plain alarm, reminder, go-out) held by the
 * OoyController obtained from OoyControllerSingletonHolder. getAlarmList reads every stored
 * AlarmDto, keeps one kind and sorts it by weekday. The weekday lookups, the setter and the
 * next-alarm pickers build on that list. Weekdays use Calendar.DAY_OF_WEEK numbering (1 Sunday to
 * 7 Saturday), while WeekHolder's SparseBooleanArray is keyed from 0, so lookups subtract 1. Times
 * are compared as hour*100+minute.
 */
package com.velnotra.asuna.app.common;

import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * アラーム系ユーティリティクラス
 */
public class AlarmUtil {
    /**
     * Kind codes passed as type throughout. An unknown code makes setNewAlarm return -1 and
     * getAlarmList return an empty list.
     */
    static final public int ALARM = 0;
    static final public int REMINDER = 1;
    static final public int GO_OUT = 2;

    /**
     * 新しいアラームを登録する
     *
     */
    public static long setNewAlarm(final int type) {
        // とりあえずデフォルト値を使う。
        if(type == ALARM) {
            // Defaults per kind: alarm at 7:00 with snooze 0, reminder at 22:00, go-out at 8:00
            // with 5 as its single go-out time entry.
            return setNewAlarm(type, 7, 0, 0);
        } else if(type == REMINDER) {
            return setNewAlarm(type, 22, 0, 0);
        } else if(type == GO_OUT) {
            return setNewAlarm(type, 8, 0, 5);
        }
        return -1;
    }

    /**
     * 新しいアラームを登録する
     *
     */
    public static long setNewAlarm(final int type, final int hour, final int min, final int info) {

        // With no controller there is nowhere to store the alarm, so -1 stands for failure, the
        // same value used for an unknown kind.
        if(OoyControllerSingletonHolder.getOoyController() == null) {
            return -1;
        }

        final AlarmDto adto = OoyControllerSingletonHolder.getOoyController()
                .newData();

        // Hour and minute are stored as strings, which is why the time checks below parse them
        // back with Integer.parseInt. The meaning of info depends on the kind: it is the snooze
        // time for ALARM, is ignored for REMINDER, and becomes a one-element go-out time list for
        // GO_OUT.
        adto.setWakeHour(String.valueOf(hour));
        adto.setWakeMinute(String.valueOf(min));
        if(type == ALARM) {
            adto.setSnoozeTime(info);
        } else if(type == REMINDER) {
            adto.setReminder(true);
        } else if(type == GO_OUT) {
            GoOutTimeHolder value = new GoOutTimeHolder();
            List<Integer> valueList = new ArrayList<Integer>();
            valueList.add(Integer.valueOf(info));
            value.setTimeList(valueList);
            adto.setGoOutTimeHolder(value);
        }
        // The new alarm gets a fresh WeekHolder. setWeekAlarmDto then replaces it with one that
        // has the wanted day checked.
        final WeekHolder weekHolder = new WeekHolder();
        adto.setWeekOfDay(weekHolder);
        final long id = OoyControllerSingletonHolder.getOoyController().alarmInsert(adto);
        return id;
    }

    /**
     * アラームリスト取得。（エラーなら戻り値はnull）
     *
     */
    public static ArrayList<AlarmDto> getAlarmList(final int type) {
        if(OoyControllerSingletonHolder.getOoyController() == null) {
            return null;
        }
        final ArrayList<AlarmDto> validAlarmDtoArrayList = OoyControllerSingletonHolder.getOoyController()
                .alarmReadAll();

        final ArrayList<AlarmDto> alarmDtoList = new ArrayList<AlarmDto>();
        // Kinds are told apart only by these fields. A reminder is any DTO with isReminder set. A
        // go-out alarm has a GoOutTimeHolder and is not a reminder. A plain alarm has neither.
        if(validAlarmDtoArrayList != null && validAlarmDtoArrayList.size() > 0) {
            for(AlarmDto dto : validAlarmDtoArrayList) {
                if(type == ALARM) {
                    if(dto.getGoOutTimeHolder() == null
                            && !dto.isReminder()) {
                        alarmDtoList.add(dto);
                    }
                } else if(type == REMINDER) {
                    if(dto.isReminder()) {
                        alarmDtoList.add(dto);
                    }
                } else if(type == GO_OUT) {
                    if(dto.getGoOutTimeHolder() != null
                            && !dto.isReminder()) {
                        alarmDtoList.add(dto);
                    }
                }
            }
        }
        // The result is sorted by the first checked weekday, so entries with no day (0) come
        // first, then Sunday through Saturday.
        Collections.sort(alarmDtoList, new AlarmDtoComparator());
        return alarmDtoList;
    }

    /**
     * 該当曜日と一致するアラーム情報を取得（保持されているアラーム情報をループして検索）
     *
     */
    public static AlarmDto getWeekAlarmDto(final int type, final int checkDate) {
        final ArrayList<AlarmDto> alarmDtoList = AlarmUtil.getAlarmList(type);
        AlarmDto setDto = null;
        for (AlarmDto dto : alarmDtoList) {
            final WeekHolder weekData = dto.getWeekOfDay();
            if (weekData == null) {
                continue;
            }
            final SparseBooleanArray data = weekData.getWeekSparseArray();
            // checkDate is a Calendar weekday (1-7), and the array is keyed 0-6. Example: Monday
            // is 2, which reads key 1. A missing key reads as false, so a DTO without that day is
            // skipped. The first match in sorted order wins.
            if (data.get(checkDate - 1)) {
                setDto = dto;
                break;
            }
        }
        // Clears only the list built by getAlarmList. The returned DTO is unaffected.
        alarmDtoList.clear();
        return setDto;
    }

    /**
     * 該当曜日と一致するアラーム情報を取得（保持されているアラーム情報をループして検索）
     *
     */
    public static AlarmDto getWeekAlarmDto(final ArrayList<AlarmDto> alarmDtoList, final int checkDate) {
        // Same search as the overload above, but over a list the caller already holds, so the
        // next-alarm pickers read the stored alarms once.
        AlarmDto setDto = null;
        for (AlarmDto dto : alarmDtoList) {
            final WeekHolder weekData = dto.getWeekOfDay();
            if (weekData == null) {
                continue;
            }
            final SparseBooleanArray data = weekData.getWeekSparseArray();
            if (data.get(checkDate - 1)) {
                setDto = dto;
                break;
            }
        }
        return setDto;
    }

    /**
     * 該当曜日をアラームに設定
     *
     */
    public static AlarmDto setWeekAlarmDto(final int type, final int checkWeek, final int hour, final int min, final int info) {
        AlarmDto dto = AlarmUtil.getWeekAlarmDto(type, checkWeek);
        // No alarm of this kind exists for the day yet. One is created with its kind's defaults,
        // read back by id and given a WeekHolder with only checkWeek set. The time and info set
        // below then overwrite the defaults.
        if (dto == null) { // dtoがnullの場合は新しいアラーム項目を作成
            final long id = AlarmUtil.setNewAlarm(type);
            dto = OoyControllerSingletonHolder.getOoyController()
                    .alarmReadForOneData(id);
            final WeekHolder weekHolder = new WeekHolder();
            weekHolder.setCheck(checkWeek);
            dto.setWeekOfDay(weekHolder);
        }

        dto.setWakeHour(Integer.toString(hour));
        dto.setWakeMinute(Integer.toString(min));
        if(type == ALARM) {
            // An info value of -1 means keep the stored snooze or go-out time. Any other value
            // replaces it.
            if(info != -1) {
                dto.setSnoozeTime(info);
            }
        } else if(type == REMINDER) {
            dto.setReminder(true);
        } else if(type == GO_OUT) {
            if(info != -1) {
                GoOutTimeHolder value = new GoOutTimeHolder();
                List<Integer> valueList = new ArrayList<Integer>();
                valueList.add(Integer.valueOf(info));
                value.setTimeList(valueList);
                dto.setGoOutTimeHolder(value);
            }
        }

        // A negative result from alarmUpdate only raises a toast. setAlarm is still called below
        // with the same DTO, and that DTO is returned either way.
        if(OoyControllerSingletonHolder.getOoyController().alarmUpdate(dto) < 0) {
            Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.alarm_set_ng_toast), Toast.LENGTH_LONG).show();
        }

        // アラームのセット
        OoyControllerSingletonHolder.getOoyController().setAlarm(dto);
        return dto;
    }

    /**
     * 次のアラーム情報を取得
     *
     */
    public static AlarmDto getNextAlarmDto(final int type) {
        // Looks at today, then only at tomorrow, and does not check isCheckFlags. Example: at 6:30
        // (630), a Monday alarm at 7:00 (700) is returned. At 7:30 the Tuesday alarm is returned
        // whatever its time, or null if there is none.
        final Calendar calendar = Calendar.getInstance();
        final int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int nowMin = calendar.get(Calendar.MINUTE);
        int checkWeek = calendar.get(Calendar.DAY_OF_WEEK);
        AlarmDto alamDto = null;

        // 今日のアラーム情報をチェック
        AlarmDto dto = AlarmUtil.getWeekAlarmDto(type, checkWeek);
        if (dto != null) {
            final int nDayTime = (nowHour * 100) + nowMin;
            final int nAlarmTime = (Integer.parseInt(dto.getWakeHour()) * 100) + Integer.parseInt(dto.getWakeMinute());
            // 時刻のチェック
            if (nDayTime < nAlarmTime) {
                alamDto = dto;
            }
        }

        // アラーム情報の取得できなければ、明日の情報を設定
        if (alamDto == null) {
            // DAY_OF_WEEK runs 1-7, so Saturday (7) wraps to Sunday (1).
            checkWeek++;
            if (checkWeek > 7) {
                checkWeek = 1;
            }
            // 明日のアラーム情報をチェック
            dto = AlarmUtil.getWeekAlarmDto(type, checkWeek);
            alamDto = dto;
        }
        return alamDto;
    }

    /**
     * 次のアラーム情報を取得（有効なもののみ）
     * 鳴らすアラームを選択
     */
    public static AlarmDto getNextPlayAlarmDto(final int type) {
        // Only a missing controller gives null here. An empty list simply yields no match.
        final ArrayList<AlarmDto> alarmDtoList = AlarmUtil.getAlarmList(type);
        if(alarmDtoList == null) {
            return null;
        }
        final Calendar calendar = Calendar.getInstance();
        final int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int nowMin = calendar.get(Calendar.MINUTE);
        int checkWeek = calendar.get(Calendar.DAY_OF_WEEK);
        AlarmDto alamDto = null;

        // 今日のアラーム情報をチェック
        AlarmDto dto = AlarmUtil.getWeekAlarmDto(alarmDtoList, checkWeek);
        if (dto != null) {
            final int nDayTime = (nowHour * 100) + nowMin;
            final int nAlarmTime = (Integer.parseInt(dto.getWakeHour()) * 100) + Integer.parseInt(dto.getWakeMinute());
            // 時刻のチェック
            if (nDayTime < nAlarmTime && dto.isCheckFlags()) {
                alamDto = dto;
            }
        }

        // アラーム情報の取得できなければ、明日の情報を設定
        if (alamDto == null) {
            checkWeek++;
            if (checkWeek > 7) {
                checkWeek = 1;
            }
            // 明日のアラーム情報をチェック
            dto = AlarmUtil.getWeekAlarmDto(alarmDtoList, checkWeek);
            if (dto != null) {
                final int nDayTime = (nowHour * 100) + nowMin;
                final int nAlarmTime = (Integer.parseInt(dto.getWakeHour()) * 100) + Integer.parseInt(dto.getWakeMinute());
                // 時刻のチェック
                if (nDayTime > nAlarmTime) {
                    if (dto.isCheckFlags()) {
                        alamDto = dto;
                    }
                }
            }
        }
        return alamDto;
    }

    /**
     * 次のアラーム情報(曜日も考慮)を取得（有効なもののみ）
     * 鳴らすアラームを選択
     */
    public static AlarmDto getNextPlayWeekAlarmDto(final int type) {
        // Unlike getNextPlayAlarmDto, a null list is not checked here before it is searched and
        // cleared.
        final ArrayList<AlarmDto> alarmDtoList = AlarmUtil.getAlarmList(type);
        final Calendar calendar = Calendar.getInstance();
        final int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int nowMin = calendar.get(Calendar.MINUTE);
        int checkWeek = calendar.get(Calendar.DAY_OF_WEEK);
        AlarmDto alamDto = null;

        // 今日のアラーム情報をチェック
        final AlarmDto dto = AlarmUtil.getWeekAlarmDto(alarmDtoList, checkWeek);
        if (dto != null) {
            final int nDayTime = (nowHour * 100) + nowMin;
            final int nAlarmTime = (Integer.parseInt(dto.getWakeHour()) * 100) + Integer.parseInt(dto.getWakeMinute());
            // その日の時刻前 & 今日のアラーム情報が有効
            if (nDayTime < nAlarmTime && dto.isCheckFlags()) {
                alamDto = dto; // アラーム情報をセット
            }
        }
        if (alamDto == null) { // 当日の情報が無ければその後の情報で有効な物があればセット
            // Walks up to seven following days and takes the first enabled alarm, ignoring its
            // time. Example: Friday (6) checks Saturday 7, then Sunday 1 through Thursday 5. At i
            // = 7 the day wraps back to today, so today's alarm is taken as next week's.
            for (int i = 1; i < 8; i++) {
                int nextWeek = checkWeek + i;
                if (nextWeek > 7) {
                    nextWeek = nextWeek - 7;
                }
                final AlarmDto ndto = AlarmUtil.getWeekAlarmDto(alarmDtoList, nextWeek);
                if (ndto != null) {
                    if (ndto.isCheckFlags()) { // アラーム情報をセット
                        alamDto = ndto;
                        break;
                    }
                }
            }
        }
        // Clears the list built for this call. The returned DTO is kept.
        alarmDtoList.clear();
        return alamDto;
    }

    /**
     * アラーム情報から、登録されている曜日文字列を取得
     *
     */
    public static ArrayList<String> getWeekdayString(final AlarmDto dto) {
        final ArrayList<String> checkMoji = new ArrayList<String>();
        final int nAlarmWeek = AlarmUtil.getAlarmWeek(dto);
        // Returns a Japanese label followed by an English label for the first checked day. A DTO
        // with no checked day (0) gives an empty list.
        switch (nAlarmWeek) {
        case 1:
            checkMoji.add("日曜日、");
            checkMoji.add(" Sunday at");
            break;
        case 2:
            checkMoji.add("月曜日、");
            checkMoji.add(" Monday at");
            break;
        case 3:
            checkMoji.add("火曜日、");
            checkMoji.add(" Tuesday at");
            break;
        case 4:
            checkMoji.add("水曜日、");
            checkMoji.add(" Wednesday at");
            break;
        case 5:
            checkMoji.add("木曜日、");
            checkMoji.add(" Thursday at");
            break;
        case 6:
            checkMoji.add("金曜日、");
            checkMoji.add(" Friday at");
            break;
        case 7:
            checkMoji.add("土曜日、");
            checkMoji.add(" Saturday at");
            break;
        }
        return checkMoji;
    }

    /**
     * 渡されたアラーム情報に指定されている曜日を取得（1:日曜〜7:土曜、指定なしは0）
     *
     */
    public static int getAlarmWeek(final AlarmDto dto) {
        // Returns 1 for Sunday through 7 for Saturday by adding 1 to the first true key. The loop
        // probes keys 0 up to size()-1, so it relies on the day keys being stored from 0 upward. A
        // DTO whose WeekHolder is null is not handled here.
        int nAlarmWeek = 0;
        final WeekHolder weekData = dto.getWeekOfDay();
        final SparseBooleanArray data = weekData.getWeekSparseArray();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i)) {
                nAlarmWeek = i + 1;
                break;
            }
        }
        return nAlarmWeek;
    }

    /**
     * Sorts ascending by getAlarmWeek. Alarms on the same day compare equal, so Collections.sort
     * keeps their order as read.
     */
    public static class AlarmDtoComparator implements Comparator<AlarmDto> {
        @Override
        public int compare(AlarmDto a1, AlarmDto a2) {
            int i1 = getAlarmWeek(a1);
            int i2 = getAlarmWeek(a2);
            if (i1 > i2) {
                return 1;
            } else if (i1 == i2) {
                return 0;
            }
            return -1;
        }
    }
}
