/*
 * Declares one utterance kind plus four kinds named after the reminder, user confirm, daily alarm
 * and morning info events.
 */
package com.draratro.csx.sagent.recipe.ooyevent.presentation.p1;

import com.draratro.csx.sagent.common.util.common.Transportable;

/**
 * {@link OoyEventPresentation} を通してクライアントから送信されるイベント種別を表す。
 */
public enum OoyEventPresentationEventType implements Transportable {

  OOY_EVENT_UTTERANCE,

  OOY_EVENT_REMINDER,
  OOY_EVENT_USER_CONFIRM,
  OOY_EVENT_DAILY_ALARM,
  OOY_EVENT_MORNING_INFO

}
