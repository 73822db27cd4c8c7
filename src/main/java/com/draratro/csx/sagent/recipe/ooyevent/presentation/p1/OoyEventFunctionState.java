/*
 * Declares five RecipeFunctionState constants: ASK_ states for reminder, user confirm, daily alarm
 * and morning info, plus EXEC.
 */
package com.draratro.csx.sagent.recipe.ooyevent.presentation.p1;

import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunctionState;

public enum OoyEventFunctionState implements RecipeFunctionState {

  ASK_REMINDER, ASK_USER_CONFIRM, ASK_DAILY_ALARM, ASK_MORNING_INFO, EXEC,
}
