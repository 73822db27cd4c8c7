package com.draratro.csx.sagent.client.ooy_manager;

/**
 * An enum constant that stands for an event type string.
 * {@link OoyEventTypeUtil#getEnum(Class, String)} looks constants up by it.
 */
public interface HasEventType {

    /**
     * @return the event type string of this constant
     */
    String getEventType();
}
