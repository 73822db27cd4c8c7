package com.draratro.csx.sagent.common.util.common;

/**
 * Marker for types whose values are sent between the client and the service.
 */
public interface Transportable {
}
