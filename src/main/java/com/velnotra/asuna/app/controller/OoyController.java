/*
 * Declares the contract the app uses to drive a controller. It covers lifecycle calls (initialize
 * with a Locale, then start, stop and cancel), speech output and its settings, and storage of
 * alarm, shift and user records through the service library's DTO types. It also covers a weather
 * forecast request, logging and four server queries. Only signatures are given, so threading and
 * any call order beyond the parameters are left to the implementation.
 */
package com.velnotra.asuna.app.controller;

import android.content.Context;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.util.ArrayList;
import java.util.Locale;

public interface OoyController {
    void initialize(Locale locale);
    void start();
    void stop();
    void cancel(boolean isUserCancel);

    void startSpeakPhonetic(String message);
    void startSpeakByYomi(String message);
    void startSpeak(String message);
    void startAlarmScenario();
    void startReminder();
    void startMorningInfo();
    void startConfirmToUser();

    void stopTTS();
    void stopSpeak();

    /**
     * Insert, update and delete each return a long whose meaning the implementation sets; the DTO
     * passed in is the only record input.
     */
    long alarmInsert(AlarmDto alarmDto);
    ArrayList<AlarmDto> alarmReadAll();
    long alarmUpdate(AlarmDto alarmDto);
    long alarmDelete(AlarmDto alarmDto);

    AlarmDto newData();

    void stopAlarm(AlarmDto alarmDto);
    void setAlarm(AlarmDto alarmDto);
    void cancelAlarm(AlarmDto alarmDto);

    @Deprecated
    long shiftInsert(ShiftDto shiftDto);

    @Deprecated
    ArrayList<AlarmDto> alarmOtherAppRead(String packageName);
    @Deprecated
    ShiftDto shiftOtherAppRead(String packageName);
    @Deprecated
    UserDto userOtherAppRead(String packageName);

    AlarmDto alarmReadForOneData(long id);
    /**
     * Of the two shiftUpdate overloads, this one takes an id and a name instead of a ShiftDto, and
     * it is the one not marked deprecated.
     */
    long shiftUpdate(Context context,int id, String name);
    @Deprecated
    long shiftUpdate(Context context,ShiftDto shiftDto);
    ShiftDto shiftRead();
    long userInsert(UserDto userDto);
    UserDto userRead();
    long userUpdate(UserDto userDto);

    void putSentence(String message);
    void repeatLastPresentation();

    void activateBluetoothHeadsetControl();
    void deactivateBluetoothHeadsetControl();

    /**
     * The only setter here that returns a boolean, so the implementation can report whether the
     * scale was taken.
     */
    boolean SetVolumeforPlayWav(float streamVolumeScaler);
    void setStreamTypeforPlayWav(TTSStreamType streamType);
    void setSpeedTTS(float speed);

    void addTextToSpeechUserLexItem(String tango, String yomi);
    void removeTextToSpeechUserLexAllItems();

    ArrayList<String> appRead();

    void requestKyodoForecast(KyodoParam param);

    void logging(SAgentClientLoggingLog log);

    /**
     * These four return void, so any result has to reach the caller by a route other than the
     * return value.
     */
    void getCurrentTime();
    void getClientUpdateInfo();
    void getClientAppConfig();
    void getServiceNotice();
}
