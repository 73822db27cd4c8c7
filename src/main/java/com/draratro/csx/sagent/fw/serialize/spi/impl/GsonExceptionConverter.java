package com.draratro.csx.sagent.fw.serialize.spi.impl;

import com.a.a.b.W;
import com.a.b.F;
import com.a.b.d.f;
import com.a.b.w;
import com.a.b.z;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationException;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;

import java.io.IOException;

import org.slf4j.Logger;

public final class GsonExceptionConverter {

    private GsonExceptionConverter() {
    }

    public static IOException convertException(final w e) {
        if (e.getCause() instanceof IOException) {
            return (IOException) e.getCause();
        }
        return new IOException(e);
    }

    public static IOException handle(final z e, final Logger logger) {
        W.g(e);
        W.g(logger);

        if (e instanceof F) {
            if (e.getCause() instanceof IOException && !(e.getCause() instanceof f)) {
                logger.info("{}", e.getCause().getMessage());
                return (IOException) e.getCause();
            } else {
                logger.error("{}", e);
                throw new SAgentSerializationSyntaxException(e.getMessage(), e);
            }
        } else if (e instanceof w) {
            logger.info("{}", e.getMessage());
            return GsonExceptionConverter.convertException((w) e);
        } else {
            throw new SAgentSerializationException(e);
        }
    }

}
