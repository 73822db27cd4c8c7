package com.draratro.csx.sagent.fw.serialize;

import com.draratro.csx.sagent.fw.serialize.spi.SAgentCharacterBasedSerializer;
import com.draratro.csx.sagent.fw.serialize.spi.impl.SAgentDefaultJsonSerializer;
import com.draratro.csx.sagent.fw.serialize.spi.impl.SAgentSimpleJsonSerializer;

/**
 * Creates the serializers of the built-in formats.
 */
public final class SAgentSerialization {

    private SAgentSerialization() {
    }

    /**
     * Creates a serializer.
     *
     * @param spec the format
     * @return a new serializer for spec
     */
    public static Object createSerializer(DefaultSpec spec) {
        return createCharacterBasedSerializer(spec);
    }

    /**
     * Creates a character based serializer.
     *
     * @param spec the format
     * @return a new serializer for spec
     */
    public static SAgentCharacterBasedSerializer createCharacterBasedSerializer(DefaultSpec spec) {
        switch (spec) {
        case JSON_1:
            return new SAgentDefaultJsonSerializer();
        case SIMPLEJSON_1:
            return new SAgentSimpleJsonSerializer();
        default:
            throw new SAgentSerializationException("Unsupported spec: " + spec);
        }
    }
}
