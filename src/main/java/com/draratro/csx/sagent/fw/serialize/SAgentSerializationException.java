/*
 * Unchecked exception for failed serialization; SAgentSerializationSyntaxException extends it for
 * malformed data.
 */
package com.draratro.csx.sagent.fw.serialize;

/**
 * Thrown when an object cannot be serialized or deserialized.
 */
public class SAgentSerializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SAgentSerializationException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(); the string helpers use this to wrap an
     * IOException.
     */
    public SAgentSerializationException(Throwable cause) {
        super(cause);
    }

    public SAgentSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
