package com.draratro.csx.sagent.recipe.common.presentation;

/**
 * Something a recipe hands to the client to present to the user (speech, display, state).
 */
public interface Presentation {
}
