package com.draratro.csx.sagent.recipe.ooyevent.api.a1;

import com.draratro.csx.sagent.common.util.common.Transportable;
import com.draratro.csx.sagent.recipe.common.api.component_config.RecipeComponentConfigItemId;
import com.draratro.csx.sagent.recipe.common.api.event.EventTypes;

/**
 * This class holds only constants, and the private constructor prevents instances.
 */
public final class Events implements Transportable {

  private Events() {}

  /**
   * Each type string comes from EventTypes.typeOf with the OOYEVENT item id and a fixed suffix, computed once
   * at class load.
   */
  public static final String REMINDER_TYPE = EventTypes.typeOf(RecipeComponentConfigItemId.OOYEVENT, "REMINDER");

  public static final String USER_CONFIRM_TYPE = EventTypes.typeOf(RecipeComponentConfigItemId.OOYEVENT, "USER_CONFIRM");

  public static final String DAILY_ALARM_TYPE = EventTypes.typeOf(RecipeComponentConfigItemId.OOYEVENT, "DAILY_ALARM");

  public static final String MORNING_INFO_TYPE = EventTypes.typeOf(RecipeComponentConfigItemId.OOYEVENT, "MORNING_INFO");

}
