/*
 * Holds a list id given at construction and returns it from listID; the value never changes,
 * because only the constructor assigns it.
 */
package com.velnotra.asuna.app.script;

public class ScriptItemMotion {
//==================================================================================================
  private String _listID;
  
//==================================================================================================
  /*
   * プロパティ
   */
  public String listID() { return _listID; }
  
//==================================================================================================
  /*
   * コンストラクタ
   */
  public ScriptItemMotion(String listID) {
    _listID = listID;
  }
}
