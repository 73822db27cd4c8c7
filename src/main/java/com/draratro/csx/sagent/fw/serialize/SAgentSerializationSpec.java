package com.draratro.csx.sagent.fw.serialize;

/**
 * A serialization format, identified by its specification.
 */
public interface SAgentSerializationSpec {
}
