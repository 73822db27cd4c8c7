/*
 * Mutable OoyGreetingPresentation holding a sentence and a data string set through setters. The
 * fields have no initializer, so each getter returns null until its setter runs.
 */
package com.draratro.csx.sagent.recipe.ooygreeting.presentation.p1;

public final class OoyGreetingPresentationImplement extends OoyGreetingPresentation {

  private String mSentence;
  private String mData;

  @Override
  public String getData() {
    return mData;
  }

  @Override
  public String getSentence() {
    return mSentence;
  }

  public void setData(String aData) {
    mData = aData;
  }

  public void setSentence(String aSentence) {
    mSentence = aSentence;
  }

}
