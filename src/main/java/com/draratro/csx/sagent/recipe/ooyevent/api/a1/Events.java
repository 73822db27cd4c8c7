package com.draratro.csx.sagent.recipe.ooyevent.api.a1;

import com.draratro.csx.sagent.common.util.common.Transportable;
import com.draratro.csx.sagent.recipe.common.api.component_config.RecipeComponentConfigItemId;
import com.draratro.csx.sagent.recipe.common.api.event.c_2;

/**
 * This class holds only constants, and the private constructor prevents instances.
 */
public final class Events implements Transportable {

  private Events() {}

  /**
   * Each type string comes from c_2.a with the OOYEVENT item id and a fixed suffix, computed once
   * at class load.
   */
  public static final String REMINDER_TYPE = c_2.a(RecipeComponentConfigItemId.OOYEVENT, "REMINDER");

  public static final String USER_CONFIRM_TYPE = c_2.a(RecipeComponentConfigItemId.OOYEVENT, "USER_CONFIRM");

  public static final String DAILY_ALARM_TYPE = c_2.a(RecipeComponentConfigItemId.OOYEVENT, "DAILY_ALARM");

  public static final String MORNING_INFO_TYPE = c_2.a(RecipeComponentConfigItemId.OOYEVENT, "MORNING_INFO");

}
