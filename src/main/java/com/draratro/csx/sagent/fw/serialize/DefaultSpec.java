package com.draratro.csx.sagent.fw.serialize;

/**
 * The built-in serialization formats.
 */
public enum DefaultSpec implements SAgentSerializationSpec {
    /**
     * JSON in which objects of a type other than the declared one are wrapped in a class envelope
     * ({@code {"@c": class name, "@v": version, "@d": data}}), so that they read back as the same class.
     */
    JSON_1,
    /**
     * Plain JSON without class envelopes, with the field naming of {@link #JSON_1}.
     * The reader must know the type to read.
     */
    SIMPLEJSON_1
}
