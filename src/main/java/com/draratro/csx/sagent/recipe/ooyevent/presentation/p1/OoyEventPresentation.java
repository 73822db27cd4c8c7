/*
 * Extends BasePresentation with two abstract accessors, a sentence and an
 * OoyEventPresentationEventType, which OoyEventPresentationImplement backs with plain fields.
 */
package com.draratro.csx.sagent.recipe.ooyevent.presentation.p1;

import com.draratro.csx.sagent.recipe.common.presentation.implement.BasePresentation;

/**
 * {@link Presentation} class for the ooyevent.
 */
public abstract class OoyEventPresentation extends BasePresentation {

  public abstract String getSentence();

  public abstract OoyEventPresentationEventType getEventType();
}
