/*
 * Lists the two RecipeFunction constants, OOYEVENT and OOYEVENT_HELP.
 */
package com.draratro.csx.sagent.recipe.ooyevent.presentation.p1;

import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunction;

/**
 * Function定義
 */
public enum OoyEventFunction implements RecipeFunction {
  OOYEVENT,
  OOYEVENT_HELP
}
