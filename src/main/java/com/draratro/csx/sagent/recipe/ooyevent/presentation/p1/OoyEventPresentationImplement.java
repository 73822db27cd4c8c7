/*
 * Mutable OoyEventPresentation whose sentence and event type start as null and are filled only
 * through setters. Each getter returns whatever was last set, so one called before its setter
 * returns null.
 */
package com.draratro.csx.sagent.recipe.ooyevent.presentation.p1;

public final class OoyEventPresentationImplement extends OoyEventPresentation {

  private String mSentence = null;
  private OoyEventPresentationEventType mEventType = null;

  @Override
  public OoyEventPresentationEventType getEventType() {
    return mEventType;
  }

  @Override
  public String getSentence() {
    return mSentence;
  }

  public void setEventType(OoyEventPresentationEventType aEventType) {
    mEventType = aEventType;
  }

  public void setSentence(String aSentence) {
    mSentence = aSentence;
  }

}
