/*
 * Lists the greeting recipe's two RecipeFunction constants, OOYGREETING and OOYGREETING_HELP.
 */
package com.draratro.csx.sagent.recipe.ooygreeting.presentation.p1;

import com.draratro.csx.sagent.recipe.common.presentation.RecipeFunction;

/**
 * Function定義
 */
public enum OoyGreetingFunction implements RecipeFunction {
  OOYGREETING,
  OOYGREETING_HELP
}
