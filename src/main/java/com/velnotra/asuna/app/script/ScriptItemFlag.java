/*
 * Holds a flag name with either true and false target ids or a single changeFlag boolean,
 * depending on which constructor built it.
 */
package com.velnotra.asuna.app.script;

public class ScriptItemFlag {
    private String _flagName = null;
    public String flagName(){
        return _flagName;
    }

    private String _trueID = null;
    public String trueID(){
        return _trueID;
    }

    private String _falseID = null;
    public String falseID(){
        return _falseID;
    }

    private boolean _changeFlag;
    public boolean changeFlag(){
        return _changeFlag;
    }


    /**
     * _changeFlag is not assigned here, so it keeps the boolean default false.
     */
    public ScriptItemFlag(String flag, String trueID, String falseID) {
        _flagName = flag;
        _trueID = trueID;
        _falseID = falseID;
    }

    public ScriptItemFlag(String flag, boolean changeFlag){
        _flagName = flag;
        _trueID = null;
        _falseID = null;
        _changeFlag = changeFlag;
    }
}
