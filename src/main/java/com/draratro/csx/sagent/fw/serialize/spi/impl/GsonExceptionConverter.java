/*
 * Turns Gson's unchecked exceptions into a checked IOException or the project's serialization
 * exceptions. handle sorts a JsonParseException by subtype and either returns an IOException for
 * the caller to throw or throws itself. JsonIOException is routed through convertException.
 */
package com.draratro.csx.sagent.fw.serialize.spi.impl;

import com.google.common.base.Preconditions;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationException;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;

import java.io.IOException;

import org.slf4j.Logger;

public final class GsonExceptionConverter {

    private GsonExceptionConverter() {
    }

    /**
     * When the cause is an IOException, that original failure is returned so callers see it
     * unwrapped; otherwise the Gson exception is wrapped in a new IOException.
     */
    public static IOException convertException(final JsonIOException e) {
        if (e.getCause() instanceof IOException) {
            return (IOException) e.getCause();
        }
        return new IOException(e);
    }

    public static IOException handle(final JsonParseException e, final Logger logger) {
        Preconditions.checkNotNull(e);
        Preconditions.checkNotNull(logger);

        if (e instanceof JsonSyntaxException) {
            // MalformedJsonException is itself an IOException, so it is excluded here and reported
            // as bad syntax rather than as a stream failure.
            if (e.getCause() instanceof IOException && !(e.getCause() instanceof MalformedJsonException)) {
                logger.info("{}", e.getCause().getMessage());
                return (IOException) e.getCause();
            } else {
                logger.error("{}", e);
                throw new SAgentSerializationSyntaxException(e.getMessage(), e);
            }
        } else if (e instanceof JsonIOException) {
            logger.info("{}", e.getMessage());
            return GsonExceptionConverter.convertException((JsonIOException) e);
        } else {
            throw new SAgentSerializationException(e);
        }
    }

}
