package com.draratro.csx.sagent.fw.serialize.spi.impl;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;

/**
 * Serializer of {@link DefaultSpec#SIMPLEJSON_1}: the machinery of {@link SAgentDefaultJsonSerializer}
 * (field names, date format, classes and {@link com.draratro.csx.sagent.fw.serialize.SAgentExternalizable}
 * objects) without its class envelopes. A value is written as its runtime class and read as the type
 * the reader asks for.
 */
public class SAgentSimpleJsonSerializer extends SAgentDefaultJsonSerializer {

    public SAgentSimpleJsonSerializer() {
        super(DefaultSpec.SIMPLEJSON_1);
    }
}
