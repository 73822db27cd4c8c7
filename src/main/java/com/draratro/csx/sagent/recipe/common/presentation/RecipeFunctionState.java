package com.draratro.csx.sagent.recipe.common.presentation;

/**
 * Marker for the states of a recipe function. Implemented by enums.
 */
public interface RecipeFunctionState {
}
