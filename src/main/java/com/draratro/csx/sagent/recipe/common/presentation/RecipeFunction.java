package com.draratro.csx.sagent.recipe.common.presentation;

/**
 * Marker for the functions of a recipe. Implemented by enums.
 */
public interface RecipeFunction {
}
