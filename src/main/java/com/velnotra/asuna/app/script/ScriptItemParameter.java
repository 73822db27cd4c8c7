/*
 * Describes one parameter condition for a script step. It holds a parameter name, a comparison
 * type string, and either a fixed number or another parameter's name, plus the ids for the true
 * and false outcomes. The paramCompare overloads check a given value either against the stored
 * number or against a second value supplied by the caller, using the comparison type.
 */
package com.velnotra.asuna.app.script;

public class ScriptItemParameter {
//==================================================================================================
	//パラメーター比較タイプ
	public final static String PARAM_EQUAL = "PARAM_EQUAL";
	public final static String PARAM_GREATER = "PARAM_GREATER";
	public final static String PARAM_LESS = "PARAM_LESS";
	public final static String PARAM_GREATER_EQUAL = "PARAM_GREATER_EQUAL";
	public final static String PARAM_LESS_EQUAL = "PARAM_LESS_EQUAL";
	/**
	 * PARAM_ADD and PARAM_SUB match no branch in either paramCompare overload, so a condition of
	 * those types always compares as false.
	 */
	public final static String PARAM_ADD = "PARAM_ADD";
	public final static String PARAM_SUB = "PARAM_SUB";
	
	
//==================================================================================================
  private String _paramName;		//パラメーター名
  /**
   * Null when a numeric constructor is used.
   */
  private String _compareName;	//比較する別のパラメーター名
  private int    _value;				//比較用の数値の場合
  private String _type;					//どのように比較をするか
  private String _trueID;				//条件についた時に実行するID
  private String _falseID;			//条件につかなかった時に実行するID
  
//==================================================================================================
  /*
   * プロパティ
   */
  public String paramName() { return _paramName; }
  public String compareName() { return _compareName; }
  public int value() { return _value; }
  public String type() { return _type; }
  public String trueID() { return _trueID; }
  public String falseID() { return _falseID; }
  
//==================================================================================================
  /*
   * コンストラクタ
   */
  //コンストラクタ（比較データは数値）
  public ScriptItemParameter(String param,String type,int value) {
    // Numeric form without outcome ids: compareName, trueID and falseID are all null.
    _paramName = param;
	_value = value;
	_type = type;
	_compareName = null;
	_trueID = null;
	_falseID = null;
  }
  
  //コンストラクタ（比較データは数値）２
  public ScriptItemParameter(String param,String type,int value,String trueID,String falseID) {
    _paramName = param;
	_value = value;
	_type = type;
	_trueID = trueID;
	_falseID = falseID;
	_compareName = null;
  }
  
  //コンストラクタ（比較名）
  public ScriptItemParameter(String param,String type,String compareName,String trueID,String falseID) {
    // Named-comparison form: _value is set to 0. The two-argument paramCompare takes the compared
    // value from the caller and does not read _value.
    _paramName = param;
	_compareName = compareName;
	_value = 0;
	_type = type;
	_trueID = trueID;
	_falseID = falseID;
  }
  
//==================================================================================================
	/*
	 * 単一の比較判定
	 */
	public boolean paramCompare(int value) {
		// The given value is the left operand. With type PARAM_GREATER and a stored 5, a value of
		// 7 gives true and 5 gives false. An unknown or null type gives false.
		boolean ret = false;
		if( PARAM_EQUAL.equals(_type) ){
			if( value == _value ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_GREATER.equals(_type) ){
			if( value > _value ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_LESS.equals(_type) ){
			if( value < _value ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_GREATER_EQUAL.equals(_type) ){
			if( value >= _value ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_LESS_EQUAL.equals(_type) ){
			if( value <= _value ){
				ret = true;
			}else{
				ret = false;
			}
		}
		return ret;
	}
	
	public boolean paramCompare(int value,int other) {
		// Follows the same rules, but compares value with other and ignores the stored _value. For
		// example, PARAM_LESS_EQUAL with 3 and 3 gives true.
		boolean ret = false;
		if( PARAM_EQUAL.equals(_type) ){
			if( value == other ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_GREATER.equals(_type) ){
			if( value > other ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_LESS.equals(_type) ){
			if( value < other ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_GREATER_EQUAL.equals(_type) ){
			if( value >= other ){
				ret = true;
			}else{
				ret = false;
			}
		}else if( PARAM_LESS_EQUAL.equals(_type) ){
			if( value <= other ){
				ret = true;
			}else{
				ret = false;
			}
		}
		return ret;
	}
	
}
