/*
 * Declares a second controller contract beside OoyController, repeating its alarm CRUD, user,
 * speech and logging signatures but keyed differently. Alarms are set and cancelled by int id,
 * setAlarm returns an AlarmState, and stateUpdate writes an AlarmState for a given AlarmDto.
 * startSpeak here also takes a Context and an alarm id, while setAlarmDto and setUserDto hand over
 * whole DTOs with no return value.
 */
package com.velnotra.asuna.app.controller;

import android.content.Context;

import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.util.ArrayList;

public interface OoySAgentController {

    void start();
    void stop();
    void cancel(boolean guardFromUser);
    void startSpeak(Context context, String message,int alarmId);
    void repeatLastPresentation();
    void stopRecording();
    void stopTTS();
    void exit();

    AlarmState setAlarm(int alarmId);
    void setAlarmDto(AlarmDto alarmDto);
    void cancelAlarm(int alarmId,boolean isAlarmActive);
    void setUserDto(UserDto userDto);

    AlarmDto newData();
    long alarmInsert(AlarmDto alarmDto);
    ArrayList<AlarmDto> alarmReadAll();
    long alarmUpdate(AlarmDto alarmDto);
    long alarmDelete(AlarmDto alarmDto);

    UserDto userRead();
    long userUpdate(UserDto userDto);
    long userInsert(UserDto user);

    long stateUpdate(AlarmDto alarmDto,AlarmState state);

    void putSentence(String message);

    UserDto userOtherAppRead(String str);
    ArrayList<AlarmDto> alarmOtherAppRead(String str);
    void logging(SAgentClientLoggingLog log);

    AlarmDto alarmReadForOneData(long alarmId);

    void getClientUpdateInfo();
    void getServiceNotice();
}
