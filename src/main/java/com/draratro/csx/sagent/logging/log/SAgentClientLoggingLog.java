package com.draratro.csx.sagent.logging.log;

/**
 * A usage log record sent to the service: a type (e.g. "OOY_OPEN_MENU") and a value.
 */
public class SAgentClientLoggingLog {
    private String type;
    private String value;

    public SAgentClientLoggingLog() {
    }

    public SAgentClientLoggingLog(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
