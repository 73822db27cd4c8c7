/*
 * Extends BasePresentation with abstract accessors for a sentence and a data string, which
 * OoyGreetingPresentationImplement backs with plain fields.
 */
package com.draratro.csx.sagent.recipe.ooygreeting.presentation.p1;

import com.draratro.csx.sagent.recipe.common.presentation.implement.BasePresentation;

/**
 * {@link Presentation} class for the ooygreeting.
 */
public abstract class OoyGreetingPresentation extends BasePresentation {

  public abstract String getSentence();

  public abstract String getData();
}
