package com.draratro.csx.sagent.fw.serialize;

/**
 * Thrown when the serialized data is malformed.
 */
public class SAgentSerializationSyntaxException extends SAgentSerializationException {

    private static final long serialVersionUID = 1L;

    public SAgentSerializationSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
